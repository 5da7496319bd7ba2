/*
 * Holds one timeline page: its items, optional tags and pagination, mapped from the same JSON
 * keys.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Pagination

@JsonClass(generateAdapter = true)
data class TimelineResponse(
    @Json(name = "items") val items: List<TimelineItem>,
    @Json(name = "tags") val tags: List<Tag>?,
    @Json(name = "pagination") val pagination: Pagination
)
