/*
 * Moshi-mapped id and name pair, read and written by ItemJsonAdapter.
 */
package nl.teltetro.data.track

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Item(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String
)
