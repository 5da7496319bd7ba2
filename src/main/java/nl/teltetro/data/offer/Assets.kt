package nl.teltetro.data.offer

import nl.Json
import nl.JsonClass

/**
 * timeline is optional, so {} gives Assets(timeline = null).
 */
@JsonClass(generateAdapter = true)
internal data class Assets(
    @Json(name = "timeline") val timeline: Asset?
)
