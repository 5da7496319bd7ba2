/*
 * Holds one podcast as read from JSON, with each property mapped to its snake_case key. The
 * nullable properties may be absent or null, while id, name, description, descriptionHtml and
 * category must be present and non-null.
 */
package nl.teltetro.data.listen.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PodcastResponse(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String,
    @Json(name = "description_html") val descriptionHtml: String,
    @Json(name = "author") val author: String?,
    @Json(name = "publisher") val publisher: String?,
    @Json(name = "copyright") val copyright: String?,
    @Json(name = "language") val language: String?,
    @Json(name = "artwork_url") val artworkUrl: String?,
    @Json(name = "category") val category: String,
    @Json(name = "clips") val clips: List<ClipResponse>?,
)
