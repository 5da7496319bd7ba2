package nl.teltetro.data.hybrid

import nl.Json
import nl.JsonClass

/**
 * Both fields are required. height is a plain Int with no range check.
 */
@JsonClass(generateAdapter = true)
public data class HeightRequest(
    @Json(name = "height") public val height: Int,
    @Json(name = "animated") public val animated: Boolean,
)
