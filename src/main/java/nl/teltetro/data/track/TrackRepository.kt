/*
 * Offers two views of a channel's tracks: a live Flowable of queues from a joined socket channel,
 * with each frame mapped by TrackFrameMapper, and a paged list of plays backed by TrackDataSource.
 */
package nl.teltetro.data.track

import kotlinx.coroutines.flow.Flow
import app.network.ContentApi
import nl.teltetro.data.websocket.TrackResponseFrame
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import playback2.TrackQueue
import io.reactivex.rxjava3.core.Flowable
import app.websocket.subscription.SubscriptionManager

class TrackRepository internal constructor(
    private val api: ContentApi,
    private val socket: SubscriptionManager,
) {
    fun observeTracks(channelId: String): Flowable<TrackQueue> =
        socket.join(SubscriptionManager.joinChannel(channelId), TrackResponseFrame::class.java)
            .map(TrackFrameMapper)

    fun createPager(channelId: String): Flow<PagingData<Track>> {
        val config = PagingConfig(pageSize = 30, initialLoadSize = 30)
        // The factory lambda builds a fresh source on every invalidation, since a paging source
        // cannot be reused once invalidated.
        return Pager(config = config) {
            TrackDataSource(api, channelId)
        }.flow
    }
}
