/*
 * Holds a parsed swimlane payload: a content type string plus its item list and display details,
 * all required.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SwimlaneContentResponse(
    @Json(name = "content_type") val contentType: String,
    @Json(name = "list") val list: SwimlaneListResponse,
    @Json(name = "swimlane") val swimlane: SwimlaneDetailsResponse
)
