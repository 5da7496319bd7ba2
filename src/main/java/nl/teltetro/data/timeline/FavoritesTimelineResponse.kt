/*
 * Wraps one page of favourite timeline items with its pagination data, decoded by Moshi.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Pagination

@JsonClass(generateAdapter = true)
data class FavoritesTimelineResponse(
    @Json(name = "items")
    val items: List<TimelineItem>,
    @Json(name = "pagination")
    val pagination: Pagination,
)
