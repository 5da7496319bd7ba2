/*
 * Wraps channel data with its type, color and a published start and stop as Long values; Moshi
 * requires all five to be non-null.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChannelResponse(
    @Json(name = "type") val type: String,
    @Json(name = "published_start") val publishedStart: Long,
    @Json(name = "published_stop") val publishedStop: Long,
    @Json(name = "color") val color: Color,
    @Json(name = "data") val data: ChannelData
)
