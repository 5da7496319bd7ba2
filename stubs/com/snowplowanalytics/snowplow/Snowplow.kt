// Stand-in for the Snowplow Android tracker v2+ entry point (com.snowplowanalytics:snowplow-android-tracker, served only at 1.x here): the tracker it makes posts to the network configuration's endpoint.
package com.snowplowanalytics.snowplow

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.Configuration
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController

object Snowplow {
    @JvmStatic
    fun createTracker(
        context: Context,
        namespace: String,
        network: NetworkConfiguration,
        vararg configurations: Configuration
    ): TrackerController {
        val appId = configurations.filterIsInstance<TrackerConfiguration>().firstOrNull()?.appId ?: ""
        return TrackerController(namespace, appId, network.endpoint)
    }
}
