/*
 * Holds one played track as read from JSON, with its artist, sub-artists, edition lists and an
 * optional nested next track of the same type. Title, selector code, artist and sub-artists are
 * required; every other field may be null.
 */
package nl.teltetro.data.track

import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrackResponse(
    @Json(name = "played_at") val playedAt: Date?,
    @Json(name = "slug") val slug: String?,
    @Json(name = "title") val title: String,
    @Json(name = "selector_code") val selectorCode: String,
    @Json(name = "release_year") val releaseYear: String?,
    @Json(name = "videoclip") val videoclip: String?,
    @Json(name = "thumbnail") val thumbnail: String?,
    @Json(name = "youtube_ids") val youtubeIds: YoutubeIds?,
    @Json(name = "hooks") val hooks: Hooks?,
    @Json(name = "artist") val artist: Artist,
    @Json(name = "sub_artists") val subArtists: List<SubArtist>,
    @Json(name = "current_editions") val currentEditions: List<TrackEdition>?,
    @Json(name = "active_editions") val activeEditions: List<TrackEdition>?,
    @Json(name = "next") val next: TrackResponse?
)
