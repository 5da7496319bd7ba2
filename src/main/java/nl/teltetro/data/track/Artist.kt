package nl.teltetro.data.track

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * id and name are required; bio may be null or absent.
 */
@JsonClass(generateAdapter = true)
data class Artist(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "bio") val bio: String?
)
