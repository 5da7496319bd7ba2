/*
 * Loads one tag's timeline in pages for Paging through the repository's RxJava Singles, using
 * cursor strings that are handed to fetchByUrl as keys. A refresh either serves preset initial
 * items or fetches the first page, while appends and prepends follow the key. Each response
 * becomes a Page whose next key is the response's pagination.previous, and any failure becomes a
 * LoadResult.Error value instead of an error signal.
 */
package app.timeline4

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import app.timeline3.TimelineRepository
import logging.AppLogger
import io.reactivex.rxjava3.core.Single
import nl.teltetro.data.api.Pagination
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.timeline.TimelineResponse
import nl.teltetro.ui.timeline.TimelineMode

class TimelinePagingSource(
    private val tagId: Int,
    private val timelineFetcher: TimelineRepository,
    private val initialItems: List<TimelineItem> = emptyList(),
    private val initialKey: String? = null
) : RxPagingSource<String, TimelineItem>() {

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, TimelineItem>> {
        val cursor = params.key
        val size = params.loadSize
        val timelineSingle = when (params) {
            is LoadParams.Refresh -> {
                // With preset items the first load makes no request and wraps them in a synthetic
                // response whose pagination carries initialKey.
                if (initialItems.isNotEmpty()) {
                    Single.just(TimelineResponse(initialItems, null, Pagination(null, null, initialKey)))
                } else {
                    timelineFetcher.fetchTimeline(mode = TimelineMode.TIMELINE, tagId = tagId, limit = size)
                }
            }

            is LoadParams.Prepend,
            is LoadParams.Append -> {
                // A missing key fetches the first page again; any other key is passed to
                // fetchByUrl as it stands.
                when (cursor) {
                    null -> timelineFetcher.fetchTimeline(mode = TimelineMode.TIMELINE, tagId = tagId, limit = size)
                    else -> timelineFetcher.fetchByUrl(cursor)
                }
            }
        }
        return timelineSingle
            .map<LoadResult<String, TimelineItem>> { response: TimelineResponse ->
                if (response.items.isEmpty()) {
                    LoadResult.Page(
                        emptyList(),
                        prevKey = null,
                        nextKey = null
                    )
                } else {
                    // prevKey is always null, so Paging never prepends. For example, if
                    // pagination.previous is a link, the next Append receives it as params.key and
                    // calls fetchByUrl.
                    LoadResult.Page(
                        data = response.items,
                        prevKey = null,
                        nextKey = response.pagination.previous
                    )
                }
            }
            .onErrorReturn { throwable: Throwable ->
                AppLogger.d(throwable)
                // Returning an Error result keeps the Single successful, so Paging reports the
                // failure as load state.
                LoadResult.Error(throwable)
            }
    }

    /**
     * Null makes every refresh start again from the first page or the initial items, not near the
     * last viewed position.
     */
    override fun getRefreshKey(state: PagingState<String, TimelineItem>): String? = null
}
