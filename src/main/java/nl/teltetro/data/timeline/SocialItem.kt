/*
 * A social post on the timeline that pairs a title and description with a Social attachment; it is
 * parcelled with its Date fields handled by DateParcelHelper and read from JSON, where
 * commentsAllowed falls back to true when the key is absent.
 */
package nl.teltetro.data.timeline

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import app.extensions.DateParcelHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@Parcelize
@TypeParceler<Date, DateParcelHelper>()
@JsonClass(generateAdapter = true)
data class SocialItem(
    @Json(name = "id") override val id: Int,
    @Json(name = "publishedAt") override val publishedAt: Date,
    @Json(name = "title") override val title: String,
    @Json(name = "url") override val url: String?,
    @Json(name = "description") val description: String,
    @Json(name = "social") val social: Social,
    @Json(name = "commentsAllowed") override val commentsAllowed: Boolean = true,
) : TimelineItem(id, publishedAt)
