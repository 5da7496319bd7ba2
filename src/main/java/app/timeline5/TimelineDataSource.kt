package app.timeline5

import androidx.lifecycle.MutableLiveData
import app.timeline3.TimelineRepository
import data.AuthStatus
import data.QResource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import androidx.paging.PageKeyedDataSource
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.timeline.TimelineResponse
import java.util.NoSuchElementException

/**
 * A [PageKeyedDataSource] that fetches the timeline using a [TimelineRepository], page by page.
 */
class TimelineDataSource(
    private val timelineFetcher: TimelineRepository,
    private val query: String,
    private val initialLoadingState: MutableLiveData<QResource<Unit>>,
    private val loadingMoreState: MutableLiveData<QResource<Unit>>,
    private val refreshingState: MutableLiveData<QResource<Unit>>
) : PageKeyedDataSource<String, TimelineItem>() {

    /**
     * A failed load keeps its params and callback so retryPendingLoads can rerun it. A successful
     * load never clears this, though retryPendingLoads does.
     */
    private var pendingInitialCallback: Pair<LoadInitialParams<String>, LoadInitialCallback<String, TimelineItem>>? = null
    private var pendingAfterCallback: Pair<LoadParams<String>, LoadCallback<String, TimelineItem>>? = null

    /**
     * Starting disposed makes the first dispose() call a no-op.
     */
    private var initialDisposable: Disposable = Disposable.disposed()
    private var afterDisposable: Disposable = Disposable.disposed()

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, TimelineItem>
    ) {
        initialLoadingState.value = QResource.loading()
        // Drops any earlier initial request so its late response cannot reach a callback.
        initialDisposable.dispose()
        initialDisposable = timelineFetcher.searchTimeline(
            query = query,
            limit = params.requestedLoadSize
        )
            .map { timelineResponse ->
                if (timelineResponse.items.isEmpty()) {
                    // An empty first page is routed to onError, so the error state is shown and
                    // the load can be retried.
                    throw NoSuchElementException("No items found for : $query")
                }
                timelineResponse
            }.subscribeBy(
                onError = {
                    pendingInitialCallback = params to callback
                    initialLoadingState.value = QResource.error(it)
                },
                onSuccess = { timelineResponse ->
                    callback.onResult(
                        timelineResponse.items,
                        timelineResponse.pagination.previousKey,
                        timelineResponse.pagination.nextKey
                    )
                    initialLoadingState.value = QResource(AuthStatus.SUCCESS)
                }
            )
    }

    /**
     * The callback is never invoked, so nothing is ever prepended.
     */
    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, TimelineItem>
    ) {
        // can't load before, don't support it yet.
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, TimelineItem>) {
        loadingMoreState.value = QResource.loading()
        afterDisposable.dispose()
        afterDisposable = timelineFetcher.fetchNextByUrl(
            url = params.key
        ).subscribeBy(
            onError = {
                pendingAfterCallback = params to callback
                loadingMoreState.value = QResource.error(it)
            },
            onSuccess = { timelineResponse ->
                callback.onResult(timelineResponse.items, timelineResponse.pagination.nextKey)
                loadingMoreState.value = QResource(AuthStatus.SUCCESS)
            }
        )
    }

    fun invalidateDataSource() = invalidate()

    fun retryPendingLoads() {
        // Cleared before rerunning, so a retry that fails stores itself again and a success leaves
        // nothing pending.
        this.pendingInitialCallback?.let { (params, callback) ->
            pendingInitialCallback = null
            loadInitial(params, callback)
        }
        this.pendingAfterCallback?.let { (params, callback) ->
            pendingAfterCallback = null
            loadAfter(params, callback)
        }
    }
}
