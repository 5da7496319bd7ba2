/*
 * Holds one page of a swimlane's timeline items with counts and optional pagination. It derives
 * two values once, at construction, from the constructor properties.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Pagination
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.data.timeline.PollItem
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.timeline.Unknown

@JsonClass(generateAdapter = true)
data class SwimlaneListResponse(
    @Json(name = "id") val id: Int,
    @Json(name = "items") val items: List<TimelineItem>,
    @Json(name = "items_count") val itemsCount: Int,
    @Json(name = "items_limit") val itemsLimit: Int,
    @Json(name = "name") val name: String,
    @Json(name = "pagination") val pagination: Pagination?
) {
    /**
     * True only when the count exceeds the limit: itemsCount 25 with itemsLimit 20 gives true,
     * while 20 and 20 gives false.
     */
    val hasMoreItems: Boolean = itemsCount > itemsLimit

    // Items without MGP, poll and unknown entries, de-duplicated by id
    val filteredItems: List<TimelineItem> =
        items.filterNot { it is MGPItem || it is PollItem || it is Unknown }.distinctBy { it.id }
}
