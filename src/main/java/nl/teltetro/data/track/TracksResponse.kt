/*
 * Holds one page of played tracks together with its pagination; both fields are required.
 */
package nl.teltetro.data.track

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Pagination

@JsonClass(generateAdapter = true)
data class TracksResponse(
    @Json(name = "played_tracks") val items: List<TrackResponse>,
    @Json(name = "pagination") val pagination: Pagination
)
