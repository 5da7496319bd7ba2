package nl.teltetro.data.hybrid

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * url and inApp are both required, and inApp has no default.
 */
@JsonClass(generateAdapter = true)
public data class NavigateRequest(
    @Json(name = "url") public val url: String,
    @Json(name = "inApp") public val inApp: Boolean,
)
