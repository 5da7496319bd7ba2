package nl.teltetro.data.track

import nl.Json
import nl.JsonClass

/**
 * Both fields are required; the adapter rejects a missing or null value.
 */
@JsonClass(generateAdapter = true)
data class Item(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String
)
