/*
 * Holds three colour ints read from the JSON keys background, foreground and extra, each marked
 * with the HexColor qualifier.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.helper.moshi.HexColor

@JsonClass(generateAdapter = true)
data class Color(
        @HexColor @Json(name = "background") val background: Int,
        @HexColor @Json(name = "foreground") val foreground: Int,
        @HexColor @Json(name = "extra") val extra: Int
)
