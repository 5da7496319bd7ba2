/*
 * Holds a timeline ad's URL, starting position and step, read from the JSON keys shown.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimelineAdResponse(
    @Json(name = "url") val url: String,
    @Json(name = "starting_pos") val startingPosition: Int,
    @Json(name = "step") val step: Int
)
