/*
 * Holds one rated track as read from and written to JSON: the rating's selector code, value and
 * time, the track title, artist and an optional bio and thumbnail.
 */
package nl.teltetro.data.rating

import app.rating.Rating
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.track.Artist
import java.util.Date

/**
 * Only bio and thumbnail are nullable, so they are the only keys that JSON may omit or set to
 * null.
 */
@JsonClass(generateAdapter = true)
data class RatedTracksResponse(
    @Json(name = "selector_code") val selectorCode: String,
    @Json(name = "rating") val rating: Rating,
    @Json(name = "rated_at") val ratedAt: Date,
    @Json(name = "title") val title: String,
    @Json(name = "bio") val bio: String?,
    @Json(name = "thumbnail") val thumbnail: String?,
    @Json(name = "artist") val artist: Artist,
)
