/*
 * Loads one podcast's clips page by page from ContentApi. The first request fetches by podcast id,
 * fills the header LiveData and returns the first page. Each later page is fetched by the URL key
 * that the previous response gave. Every load posts loading, then success or error, to its state
 * LiveData. On failure the params and callback are kept so that retryPendingLoads can run the same
 * request again. Backward loading does nothing.
 */
package app.podcast

import androidx.lifecycle.MutableLiveData
import app.network.ContentApi
import data.AuthStatus
import data.QResource
import androidx.paging.PageKeyedDataSource
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.listen.local.Podcast
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber

class ClipPagingSource(
    private val podcastId: Int,
    private val qApi: ContentApi,
    private val loadInitialState: MutableLiveData<QResource<*>>,
    private val loadAfterState: MutableLiveData<QResource<*>>,
    private val podcastState: MutableLiveData<Podcast>
) : PageKeyedDataSource<String, Clip>() {

    /**
     * These start out disposed, so the dispose() before the first request does nothing. After
     * that, each load cancels the earlier request of the same kind.
     */
    private var initialDisposable: Disposable = Disposable.disposed()
    private var afterDisposable: Disposable = Disposable.disposed()
    /**
     * Set only by a failed load, and cleared by retryPendingLoads before it reruns that load.
     */
    private var pendingInitialParams: Pair<out PageKeyedDataSource.LoadInitialParams<String>, out PageKeyedDataSource.LoadInitialCallback<String, Clip>>? = null
    private var pendingAfterParams: Pair<out PageKeyedDataSource.LoadParams<String>, out PageKeyedDataSource.LoadCallback<String, Clip>>? = null

    override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<String>,
                   callback: PageKeyedDataSource.LoadInitialCallback<String, Clip>) {
        loadInitialState.postValue(QResource.loading<Any>())
        initialDisposable.dispose()
        // postValue is used because the response may arrive off the main thread.
        initialDisposable = qApi.getTelraFen(podcastId).subscribeBy(
            onError = {
                Timber.e(it, "Failed to loadInitial")
                pendingInitialParams = params to callback
                loadInitialState.postValue(QResource.error<Any>(it))
            },
            onSuccess = {
                //add the header
                podcastState.postValue(Podcast.fromTelraFen(podcastId, it))
                //add the content
                val content = it.audioClips?.map {
                    // A null audioClips gives an empty page, not an error. The response's previous
                    // link becomes the key for loadAfter, and the before key is null. A null link
                    // ends the list.
                    Clip.fromAudioClip(it)
                } ?: emptyList()
                val pagination = it.pagination
                callback.onResult(content, null, pagination?.previous)
                loadInitialState.postValue(QResource<Any>(AuthStatus.SUCCESS))
            })
    }

    override fun loadAfter(params: PageKeyedDataSource.LoadParams<String>,
                   callback: PageKeyedDataSource.LoadCallback<String, Clip>) {
        loadAfterState.postValue(QResource.loading<Any>())
        afterDisposable.dispose()
        // params.key is the previous link from the prior response, fetched as a full URL.
        afterDisposable = qApi.getTelraFenByUrl(params.key).subscribeBy(
            onError = {
                Timber.e(it, "Failed to loadAfter")
                pendingAfterParams = params to callback
                loadAfterState.postValue(QResource.error<Any>(it))
            },
            onSuccess = {
                val content = it.audioClips?.map {
                    // Only the next key is passed here, so a null previous link stops further
                    // loadAfter calls.
                    Clip.fromAudioClip(it)
                } ?: emptyList()
                val pagination = it.pagination
                callback.onResult(content, pagination?.previous)

                loadAfterState.postValue(QResource<Any>(AuthStatus.SUCCESS))
            })
    }

    /**
     * loadInitial always passes a null before key, so paging never calls this to fetch earlier
     * pages.
     */
    override fun loadBefore(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, Clip>) {
        //NO-OP
    }

    // Repeats the loads that failed, with their original params and callbacks
    fun retryPendingLoads() {
        // Copied to a local so the null check smart-casts the mutable property.
        val pendingInitialParams = this.pendingInitialParams
        if (pendingInitialParams != null) {
            val initialParams = pendingInitialParams.first
            val callback = pendingInitialParams.second
            // Cleared before rerunning, so that a new failure recorded during the call is not
            // wiped out afterwards.
            this.pendingInitialParams = null
            loadInitial(initialParams, callback)
        }
        val pendingAfterParams = this.pendingAfterParams
        if (pendingAfterParams != null) {
            val afterParams = pendingAfterParams.first
            val callback = pendingAfterParams.second
            this.pendingAfterParams = null
            loadAfter(afterParams, callback)
        }
    }
}
