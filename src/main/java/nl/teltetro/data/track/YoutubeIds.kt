/*
 * Wraps one optional string read from the JSON key default.
 */
package nl.teltetro.data.track

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YoutubeIds(
    @Json(name = "default") val default: String?
)
