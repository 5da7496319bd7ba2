/*
 * Holds one screen of swimlane content with its paging data (count, limit, offset and pagination),
 * mapped from snake_case JSON keys. Only permalink may be null or absent when decoding.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Pagination

@JsonClass(generateAdapter = true)
data class SwimlaneScreenResponse(
        @Json(name = "content") val content: List<SwimlaneContentResponse>,
        @Json(name = "content_count") val contentCount: Int,
        @Json(name = "content_limit") val contentLimit: Int,
        @Json(name = "content_offset") val contentOffset: Int,
        @Json(name = "id") val id: Int,
        @Json(name = "name") val name: String,
        @Json(name = "pagination") val pagination: Pagination,
        @Json(name = "permalink") val permalink: String?,
        @Json(name = "screen_type") val screenType: String
)
