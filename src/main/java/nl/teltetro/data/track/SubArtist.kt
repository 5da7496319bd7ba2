package nl.teltetro.data.track

import nl.Json
import nl.JsonClass

/**
 * The artist key is required and may not be JSON null.
 */
@JsonClass(generateAdapter = true)
data class SubArtist(
    @Json(name = "artist") val artist: Artist
)
