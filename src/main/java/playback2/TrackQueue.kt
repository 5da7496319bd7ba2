package playback2

import nl.teltetro.data.track.Track

/**
 * This is a data class wrapper holding a currently playing and a next playing track
 */
data class TrackQueue(
    val currentTrack: Track,
    val upcomingTrack: Track?
)
