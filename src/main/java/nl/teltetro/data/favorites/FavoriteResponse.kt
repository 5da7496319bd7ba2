/*
 * Moshi model that pairs a numeric id with a favoritedAt timestamp; both must be present in the
 * JSON.
 */
package nl.teltetro.data.favorites

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class FavoriteResponse(
    @Json(name = "id") val id: Long,
    @Json(name = "favoritedAt") val favoritedAt: Date)
