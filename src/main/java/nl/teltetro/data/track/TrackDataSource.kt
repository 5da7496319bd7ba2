/*
 * Pages a channel's track plays for the paging library: a refresh fetches the first page by
 * channel and load size, an append follows the URL held in the previous page's next key, and
 * prepend always ends the list. Each response goes through toPage, which builds Track values
 * tagged with this channel and copies the pagination keys.
 */
package nl.teltetro.data.track

import logging.AppLogger
import app.network.ContentApi
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState

internal class TrackDataSource(
    private val qApi: ContentApi,
    private val channelId: String,
) : PagingSource<String, Track>() {

    private val emptyPage = LoadResult.Page<String, Track>(emptyList(), null, null)

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Track> {
        return when (params) {
            is LoadParams.Refresh -> try {
                qApi.getTrackPlaysSuspend(
                    limit = params.loadSize,
                    channelId = channelId,
                ).toPage()
            } catch (e: Throwable) {
                AppLogger.d(e)
                LoadResult.Error(e)
            }

            is LoadParams.Append -> {
                // A null key means the last page had no next link, so paging stops without a
                // request.
                val url = params.key ?: return emptyPage
                try {
                    qApi.getTracksByUrl(url).toPage()
                } catch (e: Throwable) {
                    AppLogger.d(e)
                    LoadResult.Error(e)
                }
            }

            is LoadParams.Prepend -> emptyPage
        }
    }

    /**
     * Returning null makes every refresh start again from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, Track>): String? = null

    private fun TracksResponse.toPage(): LoadResult.Page<String, Track> {
        val tracks = items.map { Track.toTrack(it, channelId) }
        return LoadResult.Page(
            data = tracks,
            prevKey = pagination.previousKey,
            nextKey = pagination.nextKey,
        )
    }
}
