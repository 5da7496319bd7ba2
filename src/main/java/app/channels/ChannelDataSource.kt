package app.channels

import app.media2.StatefulChannel
import io.reactivex.Observable
import playback2.StatefulTrack

/**
 * Source of the list of channels.
 */
interface ChannelDataSource {
    fun observeChannels(): Observable<List<StatefulChannel>>

    /**
     * Loads additional info on a channel.
     */
    suspend fun loadChannel(channelId: String): StatefulChannel?

    /**
     * The now-playing track is nullable, so a subscription can start without one.
     */
    fun subscribe(channelId: String, currentNowPlayingTrack: StatefulTrack)

}
