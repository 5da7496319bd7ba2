/*
 * Holds an event name and a map of parameters; Moshi reads both from JSON, and both are required.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackEventRequest(
    @Json(name = "eventName") val eventName: String,
    @Json(name = "params") val params: Map<String, Any>,
)
