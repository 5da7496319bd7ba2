/*
 * Moshi-mapped position paired with two Item objects, edition and list, all required.
 */
package nl.teltetro.data.track

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackEdition(
    @Json(name = "position") val position: Int,
    @Json(name = "edition") val edition: Item,
    @Json(name = "list") val list: Item
)
