/*
 * JSON model for an offer's display texts; any of the five strings may be absent or null.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Texts(
    @Json(name = "title") val title: String?,
    @Json(name = "body") val body: String?,
    @Json(name = "action") val action: String?,
    @Json(name = "footer") val footer: String?,
    @Json(name = "button") val button: String?,
)
