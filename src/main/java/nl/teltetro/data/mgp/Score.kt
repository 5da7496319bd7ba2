/*
 * Pairs a raw score with its percentage form, both required when parsed.
 */
package nl.teltetro.data.mgp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Score(
    @Json(name = "real") val real: Double,
    @Json(name = "percentage") val percentage: Double
)
