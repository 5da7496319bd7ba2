package nl.teltetro.data.timeline

import nl.Json
import nl.JsonClass

/**
 * tags is nullable, so callers must handle null as well as an empty list.
 */
@JsonClass(generateAdapter = true)
data class TagResponse(
    @Json(name = "tags")
    val tags: List<Tag>?,
)
