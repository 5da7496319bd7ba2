/*
 * Paging factory whose create() builds a new ClipPagingSource for the same podcast each time.
 * Every source shares one ContentApi and the same LiveData holders, so state and header updates
 * stay visible after the list is invalidated.
 */
package app.podcast

import androidx.lifecycle.MutableLiveData
import app.network.ContentApi
import data.QResource
import androidx.paging.DataSource
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.listen.local.Podcast

class ClipPagingSourceFactory(
    private val podcastId: Int,
    private val qApi: ContentApi,
    private val loadInitialState: MutableLiveData<QResource<*>>,
    private val loadAfterState: MutableLiveData<QResource<*>>,
    private val podcastState: MutableLiveData<Podcast>
    ) : DataSource.Factory<String, Clip>() {
    override fun create(): DataSource<String, Clip> {
        return ClipPagingSource(podcastId, qApi, loadInitialState, loadAfterState, podcastState)
    }
}
