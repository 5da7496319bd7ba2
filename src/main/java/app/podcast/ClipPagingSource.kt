package app.podcast

import androidx.lifecycle.MutableLiveData
import app.network.ContentApi
import data.AuthStatus
import data.QResource
import androidx.paging.PageKeyedDataSource
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.listen.local.Podcast

/**
 * The first page is fetched by podcast id. Later pages are fetched by the URL keys that the API
 * returns.
 */
class ClipPagingSource(
    private val podcastId: Int,
    private val qApi: ContentApi,
    private val loadInitialState: MutableLiveData<QResource<*>>,
    private val loadAfterState: MutableLiveData<QResource<*>>,
    private val podcastState: MutableLiveData<Podcast>
) : PageKeyedDataSource<String, Clip>() {

    private var initialDisposable: rm.c_2 = rm.d_2.a()
    private var afterDisposable: rm.c_2 = rm.d_2.a()
    private var pendingInitialParams: Pair<out PageKeyedDataSource.c_2<String>, out PageKeyedDataSource.b_2<String, Clip>>? = null
    private var pendingAfterParams: Pair<out PageKeyedDataSource.d_2<String>, out PageKeyedDataSource.a_2<String, Clip>>? = null

    override fun o(params: PageKeyedDataSource.c_2<String>,
                   callback: PageKeyedDataSource.b_2<String, Clip>) {
        loadInitialState.n(QResource.loading())
        initialDisposable.a()
        // On failure the params and callback are kept so retryPendingLoads can rerun this load. On
        // success the header is published before clips are delivered. A missing clip list gives an
        // empty page. The "previous" pagination link becomes the next key.
        initialDisposable = nn.c_2.g(
            qApi.getTelraFen(podcastId),
            onError = {
                az.a_2.a.e(it, "Failed to loadInitial")
                pendingInitialParams = params to callback
                loadInitialState.n(QResource.error(it))
            },
            onSuccess = {
                //add the header
                podcastState.n(Podcast.fromTelraFen(podcastId, it))
                //add the content
                val content = it.getAudioClips()?.map {
                    Clip.fromAudioClip(it)
                } ?: emptyList()
                val pagination = it.getPagination()
                callback.b(content, null, pagination?.getPrevious())
                loadInitialState.n(QResource(AuthStatus.SUCCESS))
            })
    }

    override fun k(params: PageKeyedDataSource.d_2<String>,
                   callback: PageKeyedDataSource.a_2<String, Clip>) {
        loadAfterState.n(QResource.loading())
        afterDisposable.a()
        // The key is the link taken from the page before; its "previous" link is again passed on
        // as the next key.
        afterDisposable = nn.c_2.g(
            qApi.getTelraFenByUrl(params.a),
            onError = {
                az.a_2.a.e(it, "Failed to loadAfter")
                pendingAfterParams = params to callback
                loadAfterState.n(QResource.error(it))
            },
            onSuccess = {
                val content = it.getAudioClips()?.map {
                    Clip.fromAudioClip(it)
                } ?: emptyList()
                val pagination = it.getPagination()
                callback.a(content, pagination?.getPrevious())

                loadAfterState.n(QResource(AuthStatus.SUCCESS))
            })
    }

    /**
     * Earlier pages are never loaded, so no before-load state exists.
     */
    override fun m(params: PageKeyedDataSource.d_2<String>, callback: PageKeyedDataSource.a_2<String, Clip>) {
        //NO-OP
    }

    // Repeats the loads that failed, with their original params and callbacks
    fun retryPendingLoads() {
        // Copied into a local so the null check smart-casts despite the mutable property.
        val pendingInitialParams = this.pendingInitialParams
        if (pendingInitialParams != null) {
            val initialParams = pendingInitialParams.first
            val callback = pendingInitialParams.second
            // Cleared before rerunning so that a new failure, even a synchronous one, can store
            // itself again.
            this.pendingInitialParams = null
            o(initialParams, callback)
        }
        val pendingAfterParams = this.pendingAfterParams
        if (pendingAfterParams != null) {
            val afterParams = pendingAfterParams.first
            val callback = pendingAfterParams.second
            this.pendingAfterParams = null
            k(afterParams, callback)
        }
    }
}
