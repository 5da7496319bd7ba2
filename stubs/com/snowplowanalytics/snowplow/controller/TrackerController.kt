// Stand-in for the Snowplow v2+ TrackerController (not served here): events are logged, not sent.
package com.snowplowanalytics.snowplow.controller

import android.util.Log
import com.snowplowanalytics.snowplow.event.AbstractEvent
import java.util.UUID

class TrackerController(val namespace: String, var appId: String) {
    fun track(event: AbstractEvent): UUID {
        Log.d("Snowplow", "$namespace/$appId: $event")
        return UUID.randomUUID()
    }
}
