/*
 * Models a media source as four nullable strings, keyed by the JSON names high, low, video and
 * live.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Source(
    @Json(name = "high")
    val high: String?,
    @Json(name = "low")
    val low: String?,
    @Json(name = "video")
    val video: String?,
    @Json(name = "live")
    val live: String?
)
