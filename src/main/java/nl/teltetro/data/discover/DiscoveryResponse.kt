/*
 * Holds one page of discovery content read from JSON, with its groups, counters and pagination;
 * every field except permalink must be present and non-null when read.
 */
package nl.teltetro.data.discover

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Pagination

@JsonClass(generateAdapter = true)
data class DiscoveryResponse(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "permalink") val permalink: String?,
    @Json(name = "screen_type") val screenType: String,
    @Json(name = "content_count") val contentCount: Int,
    @Json(name = "content_limit") val contentLimit: Int,
    @Json(name = "content_offset") val contentOffset: Int,
    @Json(name = "content") val content: List<DiscoveryGroup>,
    @Json(name = "pagination") val pagination: Pagination
)
