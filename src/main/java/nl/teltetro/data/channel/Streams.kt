/*
 * Holds a stream listing parsed from JSON: the five lists may be absent or null, while mobile,
 * android and iphone must always be present.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Streams(
    @Json(name = "video") val video: List<Video>?,
    @Json(name = "aac") val aac: List<AudioStream>?,
    @Json(name = "mp3") val mp3: List<AudioStream>?,
    @Json(name = "vorbis") val vorbis: List<AudioStream>?,
    @Json(name = "flash") val flash: List<AudioStream>?,
    @Json(name = "mobile") val mobile: Source,
    @Json(name = "android") val android: Source,
    @Json(name = "iphone") val iphone: Source
)
