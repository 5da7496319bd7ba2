/*
 * Holds the result of rating a selector code: the rating value and the time it was made, all
 * required.
 */
package nl.teltetro.data.rating

import app.rating.Rating
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class RatingResponse(
    @Json(name = "selector_code") val selectorCode: String,
    @Json(name = "rating") val rating: Rating,
    @Json(name = "rated_at") val ratedAt: Date,
)
