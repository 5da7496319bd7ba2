package nl.teltetro.data.mgp

import nl.Json
import nl.JsonClass

/**
 * All three strings are required; parsing fails if any is missing or null.
 */
@JsonClass(generateAdapter = true)
data class Messages(
    @Json(name = "teaser") val teaser: String,
    @Json(name = "mgp_finished") val mgpFinished: String,
    @Json(name = "button") val button: String
)
