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
import rm.d_2

class FavoritesDataSource(
    private val qApi: ContentApi,
    private val userStore: UserSessionStore,
    private val initialLoadingState: MutableLiveData<QResource<FavoritesTimelineResponse>>,
    private val loadingMoreState: MutableLiveData<QResource<FavoritesTimelineResponse>>,
    private val refreshingState: MutableLiveData<QResource<FavoritesTimelineResponse>>
) : PageKeyedDataSource<String, TimelineItem>() {

    private var pendingLoadBefore: Pair<PageKeyedDataSource.d_2<String>, PageKeyedDataSource.a_2<String, TimelineItem>>? = null
    private var pendingInitialLoad: Pair<PageKeyedDataSource.c_2<String>, PageKeyedDataSource.b_2<String, TimelineItem>>? = null
    private var pendingLoadAfter: Pair<PageKeyedDataSource.d_2<String>, PageKeyedDataSource.a_2<String, TimelineItem>>? = null
    private var pendingRefresh: Pair<PageKeyedDataSource.d_2<String>, PageKeyedDataSource.a_2<String, TimelineItem>>? = null

    private var loadInitialDisposable: Disposable = d_2.a()
    private var loadAfterDisposable: Disposable = d_2.a()
    private var refreshDisposable: Disposable = d_2.a()

    override fun o(params: PageKeyedDataSource.c_2<String>, callback: PageKeyedDataSource.b_2<String, TimelineItem>) {
        AppLogger.logger.info("Loading ${params.a} initial favorite items")
        // Throws before any state is posted, so initialLoadingState is untouched when signed out.
        if (!userStore.isSignedIn()) {
            throw NotSignedInException
        }
        initialLoadingState.n(QResource.loading())

        // Dispose the previous initial request first, so only one is ever in flight and a stale
        // reply cannot reach a newer callback.
        loadInitialDisposable.a()

        val favoriteRequest = qApi.getFavoritesTimeline(params.a)
            .m { if (it.items.isEmpty()) throw NoSuchElementException("No Favorite Items") else it }
        loadInitialDisposable = favoriteRequest.g({
            AppLogger.logger.error(it,"Failed to load initial favorites")
            pendingInitialLoad = params to callback
            initialLoadingState.n(QResource.error(it))
        }, {
            AppLogger.logger.info("Received initial favorite items! Count: ${it.items.size}")
            // The upto token is passed before since, matching the keys that k and m later receive.
            callback.b(it.items, it.pagination.upto, it.pagination.since)
            initialLoadingState.n(QResource(AuthStatus.SUCCESS))
        })
    }

    override fun m(params: PageKeyedDataSource.d_2<String>, callback: PageKeyedDataSource.a_2<String, TimelineItem>) {
        // No loading state is posted here; retryPendingRefresh posts it before calling this.
        refreshDisposable.a()
        refreshDisposable = qApi.getFavoritesTimelineByUrl(params.a).g({
            AppLogger.logger.error(it, "Failed to load before favorite for key: ${params.a}")
            pendingRefresh = params to callback
            refreshingState.n(QResource.error(it))
        }, {
            AppLogger.logger.info("Received since (${params.a}) favorite items! Count: ${it.items.size}")
            if (it.items.isEmpty()) {
                // Nothing newer yet; keep the request so retryPendingRefresh can repeat it
                pendingLoadBefore = params to callback
            } else {
                callback.a(it.items, it.pagination.since)
            }
            // SUCCESS is posted even when the page was empty and the request was kept for retry.
            refreshingState.n(QResource(AuthStatus.SUCCESS))
        })
    }

    override fun k(params: PageKeyedDataSource.d_2<String>, callback: PageKeyedDataSource.a_2<String, TimelineItem>) {
        loadingMoreState.n(QResource.loading())
        loadAfterDisposable.a()
        loadAfterDisposable = qApi.getFavoritesTimelineByUrl(params.a).g({
            AppLogger.logger.error(it, "Failed to load after favorite for key: ${params.a}")
            pendingLoadAfter = params to callback
            loadingMoreState.n(QResource.error(it))
        }, {
            AppLogger.logger.info("Received upto (${params.a}) favorite items! Count: ${it.items.size}")
            callback.a(it.items, it.pagination.upto)
            loadingMoreState.n(QResource(AuthStatus.SUCCESS))
        })
    }

    /**
     * An empty-result hold in pendingLoadBefore wins over a failed refresh, and only one of them
     * is retried per call.
     */
    fun retryPendingRefresh() {
        val beforeLoadPending = pendingLoadBefore
        val refreshPending = pendingRefresh
        if (beforeLoadPending != null) {
            val (params, callback) = beforeLoadPending
            refreshingState.n(QResource.loading())
            // Clear the slot before calling m, because m may fill it again from the new result.
            pendingLoadBefore = null
            m(params, callback)
        } else if (refreshPending != null) {
            val (params, callback) = refreshPending
            refreshingState.n(QResource.loading())
            pendingRefresh = null
            m(params, callback)
        }
    }

    /**
     * Only failed requests are retried here; empty-result holds in pendingLoadBefore are left for
     * retryPendingRefresh.
     */
    fun retryAllPending() {
        pendingInitialLoad?.let {
            val (params, callback) = it
            pendingInitialLoad = null
            o(params, callback)
        }
        pendingLoadAfter?.let {
            val (params, callback) = it
            pendingLoadAfter = null
            k(params, callback)
        }
        pendingRefresh?.let {
            val (params, callback) = it
            pendingRefresh = null
            m(params, callback)
        }
    }

}
