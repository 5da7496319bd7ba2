package nl.teltetro.data.track

import nl.Json
import nl.JsonClass

/**
 * The JSON key is literally "default". It is optional and is null when absent.
 */
@JsonClass(generateAdapter = true)
data class YoutubeIds(
    @Json(name = "default") val default: String?
)
