/*
 * Maps a socket track frame to a queue: the current track comes from the frame, and the upcoming
 * track comes from its optional next entry.
 */
package nl.teltetro.data.track

import nl.teltetro.data.websocket.TrackResponseFrame
import playback2.TrackQueue

internal object TrackFrameMapper : (TrackResponseFrame) -> TrackQueue {
    override fun invoke(frame: TrackResponseFrame): TrackQueue =
        TrackQueue(
            currentTrack = Track.fromFrame(frame),
            upcomingTrack = frame.track.next?.let { Track.toTrack(it, frame.station) },
        )
}
