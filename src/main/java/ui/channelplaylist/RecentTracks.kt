package ui.channelplaylist

import nl.teltetro.data.track.Track
import playback2.PlaylistState
import playback2.StatefulTrack

/**
 * Class to hold current playing, previous tracks and upcoming track.
 *
 * @property currentTrack Currently playing track
 * @property upcomingTrack Upcoming track
 * @property previousTracks Previous tracks
 */
internal data class RecentTracks(
    val currentTrack: Track? = null,
    val upcomingTrack: Track? = null,
    val previousTracks: List<Track> = listOf(),
) {
    /**
     * Order is upcoming, then current, then previous tracks as given. Null tracks are skipped, so
     * the list can be empty.
     */
    val items by lazy {
        buildList {
            if (upcomingTrack != null) {
                add(StatefulTrack(upcomingTrack, PlaylistState.Upcoming))
            }
            if (currentTrack != null) {
                add(StatefulTrack(currentTrack, PlaylistState.Current))
            }
            previousTracks.forEach {
                add(StatefulTrack(it, PlaylistState.Past))
            }
        }
    }

    /**
     * Tracks without history info or played-at time add nothing, so positions here need not match
     * items.
     */
    val dates by lazy {
        buildList {
            upcomingTrack?.historyInfo?.playedAt?.let { date -> add(date) }
            currentTrack?.historyInfo?.playedAt?.let { date -> add(date) }
            previousTracks.forEach {
                it.historyInfo?.playedAt?.let { date -> add(date) }
            }
        }
    }
}
