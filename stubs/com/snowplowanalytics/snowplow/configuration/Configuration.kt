// Stand-in for the Snowplow v2+ configuration classes (not served here): they hold the settings the app passes.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.network.HttpMethod
import com.snowplowanalytics.snowplow.util.TimeMeasure

interface Configuration

class NetworkConfiguration(val endpoint: String, val method: HttpMethod = HttpMethod.POST) : Configuration

class SessionConfiguration(val foregroundTimeout: TimeMeasure, val backgroundTimeout: TimeMeasure) : Configuration

class FocalMeterConfiguration(val kantarEndpoint: String, val processUserId: ((String) -> String)? = null) : Configuration

/**
 * The flags are only kept in settings; createTracker here reads only appId from this config, while
 * the library applies each flag to its tracking.
 */
class TrackerConfiguration(val appId: String) : Configuration {
    val settings = mutableMapOf<String, Boolean>()
    private fun set(key: String, value: Boolean) = apply { settings[key] = value }

    fun applicationContext(value: Boolean) = set("applicationContext", value)
    fun base64encoding(value: Boolean) = set("base64encoding", value)
    fun deepLinkContext(value: Boolean) = set("deepLinkContext", value)
    fun diagnosticAutotracking(value: Boolean) = set("diagnosticAutotracking", value)
    fun exceptionAutotracking(value: Boolean) = set("exceptionAutotracking", value)
    fun geoLocationContext(value: Boolean) = set("geoLocationContext", value)
    fun installAutotracking(value: Boolean) = set("installAutotracking", value)
    fun lifecycleAutotracking(value: Boolean) = set("lifecycleAutotracking", value)
    fun platformContext(value: Boolean) = set("platformContext", value)
    fun screenContext(value: Boolean) = set("screenContext", value)
    fun screenViewAutotracking(value: Boolean) = set("screenViewAutotracking", value)
    fun sessionContext(value: Boolean) = set("sessionContext", value)
    fun userAnonymisation(value: Boolean) = set("userAnonymisation", value)
}
