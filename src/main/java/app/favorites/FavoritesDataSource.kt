/*
 * Feeds a Paging PageKeyedDataSource with favorite timeline items from ContentApi, keyed by the
 * since and upto tokens in each response's pagination. loadInitial fetches the first page,
 * loadBefore follows a since token and loadAfter follows an upto token. Each kind of load reports
 * its progress through its own MutableLiveData. A failed load stores its params and callback in a
 * pending field, and the retry methods reissue them later.
 */
package app.favorites

import androidx.lifecycle.MutableLiveData

import logging.AppLogger

import app.network.ContentApi

import app.session.UserSessionStore

import data.AuthStatus
import data.QResource

import androidx.paging.PageKeyedDataSource

import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.timeline.FavoritesTimelineResponse
import nl.teltetro.data.timeline.TimelineItem

import io.reactivex.rxjava3.kotlin.subscribeBy

import io.reactivex.rxjava3.disposables.Disposable

class FavoritesDataSource(
    private val qApi: ContentApi,
    private val userStore: UserSessionStore,
    private val initialLoadingState: MutableLiveData<QResource<Unit>>,
    private val loadingMoreState: MutableLiveData<QResource<Unit>>,
    private val refreshingState: MutableLiveData<QResource<Unit>>
) : PageKeyedDataSource<String, TimelineItem>() {

    /**
     * Each pending slot holds at most one request. A failure fills it (for loadBefore, an empty
     * result does too), and the retry methods null it before calling the load again, so a new
     * failure can refill it.
     */
    private var pendingLoadBefore: Pair<PageKeyedDataSource.LoadParams<String>, PageKeyedDataSource.LoadCallback<String, TimelineItem>>? = null
    private var pendingInitialLoad: Pair<PageKeyedDataSource.LoadInitialParams<String>, PageKeyedDataSource.LoadInitialCallback<String, TimelineItem>>? = null
    private var pendingLoadAfter: Pair<PageKeyedDataSource.LoadParams<String>, PageKeyedDataSource.LoadCallback<String, TimelineItem>>? = null
    private var pendingRefresh: Pair<PageKeyedDataSource.LoadParams<String>, PageKeyedDataSource.LoadCallback<String, TimelineItem>>? = null

    /**
     * These start already disposed so the first dispose() call is a no-op. Each one holds only the
     * latest subscription of its kind.
     */
    private var loadInitialDisposable: Disposable = Disposable.disposed()
    private var loadAfterDisposable: Disposable = Disposable.disposed()
    private var refreshDisposable: Disposable = Disposable.disposed()

    override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<String>, callback: PageKeyedDataSource.LoadInitialCallback<String, TimelineItem>) {
        AppLogger.logger.info("Loading ${params.requestedLoadSize} initial favorite items")
        // Throws before any state is posted or any request is made.
        if (!userStore.isSignedIn()) {
            throw NotSignedInException
        }
        initialLoadingState.postValue(QResource.loading())

        // Cancels an earlier initial request so its result cannot arrive alongside the new one.
        loadInitialDisposable.dispose()

        val favoriteRequest = qApi.getFavoritesTimeline(params.requestedLoadSize)
            .map { if (it.items.isEmpty()) throw NoSuchElementException("No Favorite Items") else it }
        loadInitialDisposable = favoriteRequest.subscribeBy({
            AppLogger.logger.error(it,"Failed to load initial favorites")
            pendingInitialLoad = params to callback
            initialLoadingState.postValue(QResource.error(it))
        }, {
            AppLogger.logger.info("Received initial favorite items! Count: ${it.items.size}")
            // The since token is passed before upto, matching the keys that loadBefore and loadAfter later receive.
            callback.onResult(it.items, it.pagination.since, it.pagination.upto)
            initialLoadingState.postValue(QResource(AuthStatus.SUCCESS))
        })
    }

    /**
     * Posts no loading state itself; retryPendingRefresh posts one before calling it. A new call
     * cancels the previous before-load through refreshDisposable.
     */
    override fun loadBefore(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, TimelineItem>) {
        refreshDisposable.dispose()
        refreshDisposable = qApi.getFavoritesTimelineByUrl(params.key).subscribeBy({
            AppLogger.logger.error(it, "Failed to load before favorite for key: ${params.key}")
            pendingRefresh = params to callback
            refreshingState.postValue(QResource.error(it))
        }, {
            AppLogger.logger.info("Received since (${params.key}) favorite items! Count: ${it.items.size}")
            // On an empty result the callback is not invoked, yet success is still posted below.
            if (it.items.isEmpty()) {
                // Nothing newer yet; keep the request so retryPendingRefresh can repeat it
                pendingLoadBefore = params to callback
            } else {
                // Only the since token is passed on, as the key for the next loadBefore.
                callback.onResult(it.items, it.pagination.since)
            }
            refreshingState.postValue(QResource(AuthStatus.SUCCESS))
        })
    }

    override fun loadAfter(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, TimelineItem>) {
        // Unlike loadBefore, this posts its own loading state.
        loadingMoreState.postValue(QResource.loading())
        loadAfterDisposable.dispose()
        loadAfterDisposable = qApi.getFavoritesTimelineByUrl(params.key).subscribeBy({
            AppLogger.logger.error(it, "Failed to load after favorite for key: ${params.key}")
            pendingLoadAfter = params to callback
            loadingMoreState.postValue(QResource.error(it))
        }, {
            AppLogger.logger.info("Received upto (${params.key}) favorite items! Count: ${it.items.size}")
            // The upto token becomes the next loadAfter key; an empty page is still delivered
            // here.
            callback.onResult(it.items, it.pagination.upto)
            loadingMoreState.postValue(QResource(AuthStatus.SUCCESS))
        })
    }

    /**
     * Reissues at most one request per call. A stored empty result takes priority over a stored
     * failure.
     */
    fun retryPendingRefresh() {
        val beforeLoadPending = pendingLoadBefore
        val refreshPending = pendingRefresh
        if (beforeLoadPending != null) {
            val (params, callback) = beforeLoadPending
            refreshingState.postValue(QResource.loading())
            pendingLoadBefore = null
            loadBefore(params, callback)
        } else if (refreshPending != null) {
            val (params, callback) = refreshPending
            refreshingState.postValue(QResource.loading())
            pendingRefresh = null
            loadBefore(params, callback)
        }
    }

    /**
     * Reissues a failed initial load, then a failed after-load, then a failed before-load, in that
     * order. pendingLoadBefore is left for retryPendingRefresh. If loadInitial throws
     * NotSignedInException, the retries after it are not reached.
     */
    fun retryAllPending() {
        pendingInitialLoad?.let {
            val (params, callback) = it
            pendingInitialLoad = null
            loadInitial(params, callback)
        }
        pendingLoadAfter?.let {
            val (params, callback) = it
            pendingLoadAfter = null
            loadAfter(params, callback)
        }
        pendingRefresh?.let {
            val (params, callback) = it
            pendingRefresh = null
            loadBefore(params, callback)
        }
    }

}
