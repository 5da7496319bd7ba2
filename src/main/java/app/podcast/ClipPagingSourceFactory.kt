package app.podcast

import androidx.lifecycle.h0_2
import app.network.ContentApi
import data.QResource
import k7.p_2
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.listen.local.Podcast

class ClipPagingSourceFactory(
    private val podcastId: Int,
    private val qApi: ContentApi,
    private val loadInitialState: h0_2<QResource<*>>,
    private val loadAfterState: h0_2<QResource<*>>,
    private val podcastState: h0_2<Podcast>
    ) : p_2.c_2<String, Clip>() {
    /**
     * Each call builds a new source that shares the same state holders, so observers keep
     * receiving updates after a replacement.
     */
    override fun b(): p_2<String, Clip> {
        return ClipPagingSource(podcastId, qApi, loadInitialState, loadAfterState, podcastState)
    }
}
