package nl.teltetro.data.channel

import nl.Json
import nl.JsonClass

/**
 * Only source is required; extra may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class AudioStream(
    @Json(name = "source") val source: String,
    @Json(name = "extra") val extra: String?
)
