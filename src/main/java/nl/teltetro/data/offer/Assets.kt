/*
 * Wraps an optional timeline asset; a missing or null timeline becomes null.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Assets(
    @Json(name = "timeline") val timeline: Asset?
)
