package nl.teltetro.data.hybrid

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * mode is an unrestricted string, and both keys are required when parsing.
 */
@JsonClass(generateAdapter = true)
public data class OpenUrlRequest(
    @Json(name = "url") public val url: String,
    @Json(name = "mode") public val mode: String,
)
