/*
 * One image entry: a required source string and an optional background string.
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeaderImage(
    @Json(name = "src")
    val src: String,
    @Json(name = "bg")
    val bg: String?
)
