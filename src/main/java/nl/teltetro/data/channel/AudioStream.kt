/*
 * Holds one stream entry read from JSON: a required source and an optional extra.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudioStream(
    @Json(name = "source") val source: String,
    @Json(name = "extra") val extra: String?
)
