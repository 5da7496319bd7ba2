package nl.teltetro.data.channel

import nl.Json
import nl.JsonClass

/**
 * source is required and non-null, while extra may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class Video(
    @Json(name = "source") val source: String,
    @Json(name = "extra") val extra: Extra?
)
