package nl.teltetro.data.telrafen

import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.api.Images

/**
 * Only season, episode, descriptionHtml and telraFen may be null or absent. Every other field
 * must be present and non-null to parse.
 */
@JsonClass(generateAdapter = true)
data class AudioClip(
    @Json(name = "id") val id: Int,
    @Json(name = "identifier") val identifier: String,
    @Json(name = "title") val title: String,
    @Json(name = "season") val season: Int?,
    @Json(name = "episode") val episode: Int?,
    @Json(name = "description") val description: String,
    @Json(name = "descriptionHtml") val descriptionHtml: String?,
    @Json(name = "images") val images: Images,
    @Json(name = "duration") val duration: Double,
    @Json(name = "audioUrl") val audioUrl: String,
    @Json(name = "clipPublishedAt") val clipPublishedAt: Date,
    @Json(name = "telraFen") val telraFen: TelraFenResponse?
)
