package nl.teltetro.data.track

import nl.teltetro.data.websocket.TrackResponseFrame
import playback2.TrackQueue

internal object TrackFrameMapper : (TrackResponseFrame) -> TrackQueue {
    override fun invoke(frame: TrackResponseFrame): TrackQueue =
        TrackQueue(
            current = Track.fromFrame(frame),
            next = frame.track.next?.let { Track.toTrack(it, frame.station) },
        )
}
