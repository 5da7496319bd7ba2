package app.tracking2

import be.pellatix.tracking.snowplow.event.SnowplowEvent

/**
 * The tracking SDK as the app uses it: events go to the trackers its init config enables.
 */
interface TrackingSdk {
    fun track(event: SnowplowEvent)
}
