/*
 * Carries an optional list of content elements taken from the "screen_elements" key.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SwimlaneSocketResponse(@Json(name = "screen_elements") val content: List<SwimlaneContentResponse>?)
