package app.media2

import android.net.Uri
import androidx.core.net.toUri
import nl.teltetro.data.channel.Channel
import nl.teltetro.data.track.Track
import playback2.StatefulTrack

/** A channel with what it plays now and who presents it. */
data class StatefulChannel(
    val channel: Channel,
    val nowPlayingTrack: StatefulTrack = StatefulTrack(track = Track.empty),
    val djDetails: DjDetails? = null,
) {
    val id: String
        get() = channel.id

    val channelName: String
        get() = channel.channelName

    /** The song's title, or the channel's name while no track is known. */
    val nowPlayingTitle: String
        get() = nowPlayingTrack.title.ifEmpty { channel.channelName }

    /** The track's cover, else the channel's square logo. */
    val artworkUri: Uri?
        get() = (nowPlayingTrack.track.coverUrlMedium ?: channel.style.squareLogo)?.toUri()

    companion object {
        fun fromChannel(channel: Channel) = StatefulChannel(channel)
    }
}

/** The presenter on air: image, alternate image and programme title. */
data class DjDetails(
    val image: String?,
    val imageAlternate: String?,
    val title: String?,
)
