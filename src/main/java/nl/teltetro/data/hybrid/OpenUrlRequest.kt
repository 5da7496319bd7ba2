package nl.teltetro.data.hybrid

import nl.Json
import nl.JsonClass

/**
 * mode is an unrestricted string, and both keys are required when parsing.
 */
@JsonClass(generateAdapter = true)
public data class OpenUrlRequest(
    @Json(name = "url") public val url: String,
    @Json(name = "mode") public val mode: String,
)
