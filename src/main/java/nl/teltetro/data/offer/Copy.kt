/*
 * Pairs the default and success Texts; both must be present and non-null.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Copy(
    @Json(name = "default") val default: Texts,
    @Json(name = "success") val success: Texts
)
