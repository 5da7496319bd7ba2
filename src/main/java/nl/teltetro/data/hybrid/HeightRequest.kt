package nl.teltetro.data.hybrid

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are required. height is a plain Int with no range check.
 */
@JsonClass(generateAdapter = true)
public data class HeightRequest(
    @Json(name = "height") public val height: Int,
    @Json(name = "animated") public val animated: Boolean,
)
