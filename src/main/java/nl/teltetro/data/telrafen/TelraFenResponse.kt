/*
 * Models a show-level response whose title, description, HTML description and images must be
 * present, while the clip list and pagination may be absent or null; Moshi generates its adapter.
 */
package nl.teltetro.data.telrafen

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Images
import nl.teltetro.data.api.Pagination

@JsonClass(generateAdapter = true)
data class TelraFenResponse(
    @Json(name = "audioclips") val audioClips: List<AudioClip>?,
    @Json(name = "description") val description: String,
    @Json(name = "descriptionHtml") val descriptionHtml: String,
    @Json(name = "images") val images: Images,
    @Json(name = "pagination") val pagination: Pagination?,
    @Json(name = "title") val title: String
)
