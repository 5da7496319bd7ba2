/*
 * Paging source that loads timeline pages through TimelineRepository and reports progress through
 * three LiveData loading states plus a tag list. loadInitial fetches the first page for the mode
 * and tag, turns an empty page into an error, and may put three fixed items in front; loadAfter
 * fetches later pages by the key of the previous page. Each kind of load disposes its own previous
 * subscription before starting a new one. A failed load keeps its params and callback so
 * resumePending can replay it, while retry drops this source through invalidate.
 */
package app.timeline3

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import data.QResource
import data.AuthStatus as Status
import logging.AppLogger
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.data.timeline.OfferItem
import nl.teltetro.data.timeline.PollItem
import nl.teltetro.data.timeline.Tag
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.timeline.TimelineResponse
import nl.teltetro.ui.timeline.TimelineMode
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.disposables.Disposable

class TimelinePageSource(
    private val timelineFetcher: TimelineRepository,
    private val tagId: Int?,
    private val mode: TimelineMode,
    private val initialLoadingState: MutableLiveData<QResource<Unit>>,
    private val loadingMoreState: MutableLiveData<QResource<Unit>>,
    private val refreshingState: MutableLiveData<QResource<Unit>>,
    private val tagsState: MutableLiveData<List<Tag>>,
) : PageKeyedDataSource<String, TimelineItem>() {
    /**
     * Used in loadInitial so that an empty first page goes down the error path:
     * initialLoadingState becomes an error and the request is kept for resumePending.
     */
    private object RequireNonEmptyTimeline : (TimelineResponse) -> TimelineResponse {
        override fun invoke(response: TimelineResponse): TimelineResponse {
            if (response.items.isEmpty())
                throw NoSuchElementException("No Timeline Items")

            return response
        }
    }

    /**
     * Only the latest failed request of each kind is kept; a later failure overwrites it, and
     * resumePending clears it before replaying.
     */
    private var pendingInitialRequest: Pair<PageKeyedDataSource.LoadInitialParams<String>, PageKeyedDataSource.LoadInitialCallback<String, TimelineItem>>? = null
    private var pendingAfterRequest: Pair<PageKeyedDataSource.LoadParams<String>, PageKeyedDataSource.LoadCallback<String, TimelineItem>>? = null

    override fun loadAfter(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, TimelineItem>) {
        loadingMoreState.postValue(QResource.loading())

        // Disposing first stops an older next-page request from still delivering into the callback
        // after this one starts.
        loadMoreDisposable.dispose()
        loadMoreDisposable = timelineFetcher.fetchByUrl(params.key)
            .subscribeBy(
                { throwable: Throwable ->
                    AppLogger.logger.error(throwable, "Failed to load after timeline for key: ${params.key}")
                    // The failed key and callback are kept so resumePending can run the same page
                    // request again.
                    pendingAfterRequest = params to callback
                    loadingMoreState.postValue(QResource.error(throwable))
                },
                { response: TimelineResponse ->
                    AppLogger.logger.info("Received upto (${params.key}) timeline items! Count: ${response.items.size}")
                    // PageKeyedDataSource treats a null nextKey as the end of the list, so no
                    // further loadAfter follows.
                    callback.onResult(
                        response.items,
                        response.pagination.nextKey
                    )
                    loadingMoreState.postValue(QResource(Status.SUCCESS))
                })
    }

    /**
     * Left empty, so nothing is ever loaded in front of the first page.
     */
    override fun loadBefore(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, TimelineItem>) {
    }

    /**
     * Starting from an already disposed instance makes the first dispose call in each load a
     * no-op.
     */
    private var initialLoadDisposable: Disposable = Disposable.disposed()
    private var loadMoreDisposable: Disposable = Disposable.disposed()

    override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<String>, callback: PageKeyedDataSource.LoadInitialCallback<String, TimelineItem>) {
        AppLogger.logger.info("Loading ${params.requestedLoadSize} initial timeline items")
        initialLoadingState.postValue(QResource.loading())
        initialLoadDisposable.dispose()
        initialLoadDisposable = timelineFetcher.fetchTimeline(mode, tagId, params.requestedLoadSize)
            .map(RequireNonEmptyTimeline)
            .subscribeBy({ throwable: Throwable ->
                AppLogger.logger.error(throwable, "Failed to load initial timeline")
                pendingInitialRequest = params to callback
                initialLoadingState.postValue(QResource.error(throwable))
            }, { response: TimelineResponse ->
                AppLogger.logger.info("Received initial timeline items! Count: ${response.items.size}")
                val allTags: List<Tag> = response.tags ?: emptyList()

                // The tag list is published only for the untagged timeline, so opening a tag does
                // not replace the tags already shown.
                if (tagId == null)
                    tagsState.postValue(allTags)

                val items = response.items.toMutableList()
                // Example: in TIMELINE mode with tagId 5, the items are added if the first
                // returned tag has id 5 but not if it has id 7. Inserting at 0, 1 and 2 puts
                // OfferItem, MGPItem and the poll placeholder, in that order, before the fetched
                // items.
                val shouldAddPoll = mode == TimelineMode.TIMELINE
                        && (tagId == null || allTags.firstOrNull()?.id == tagId)
                if (shouldAddPoll) {
                    items.add(0, OfferItem)
                    items.add(1, MGPItem)
                    items.add(2, PollItem.PLACEHOLDER)
                }
                callback.onResult(
                    items,
                    response.pagination.previousKey,
                    response.pagination.nextKey
                )
                initialLoadingState.postValue(QResource(Status.SUCCESS))
            })
    }

    /**
     * Invalidation makes the paging library build a new source that starts again from loadInitial,
     * so requests pending on this instance are not replayed.
     */
    fun retry() = invalidate()

    /**
     * The initial request is replayed before the next-page one. Each is cleared before its call so
     * that a new failure can store it again.
     */
    fun resumePending() {
        pendingInitialRequest?.also { (params, callback) ->
            pendingInitialRequest = null
            loadInitial(params, callback)
        }
        pendingAfterRequest?.also { (params, callback) ->
            pendingAfterRequest = null
            loadAfter(params, callback)
        }
    }
}
