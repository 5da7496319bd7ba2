/*
 * Moshi-mapped wrapper holding a single Artist under the key artist.
 */
package nl.teltetro.data.track

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubArtist(
    @Json(name = "artist") val artist: Artist
)
