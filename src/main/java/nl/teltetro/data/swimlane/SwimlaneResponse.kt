/*
 * Wraps the single required "screen" object of a swimlane JSON response.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SwimlaneResponse(@Json(name = "screen") val screen: SwimlaneScreenResponse)
