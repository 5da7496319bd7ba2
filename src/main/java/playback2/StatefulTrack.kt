package playback2

import nl.teltetro.data.track.Track
import nl.teltetro.data.track.TrackHistoryEdition

/**
 * A track with state on whether the track was liked / is on the playlist.
 */
data class StatefulTrack(
    val track: Track,
    val playlistState: PlaylistState = PlaylistState.Unknown,
    val isLiked: Boolean = false,
) {

    /**
     * These getters read the wrapped track on every access and, declared in the body, are left out
     * of equals and copy.
     */
    val historyEdition: TrackHistoryEdition?
        get() = track.activeEdition

    val title: String
        get() = track.songTitle

    val artistName: String
        get() = track.artistName

    val coverArtUrl: String?
        get() = track.coverUrlSmall

    val subtitle: String
        get() = track.artistName

    val description: String
        get() = "${track.artistName} - ${track.songTitle}"

}
