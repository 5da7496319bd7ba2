/*
 * Holds one timeline content entry that Moshi reads from JSON and that is passed around as a
 * Parcelable, with Dates parcelled through DateParcelHelper. It passes id and publishedAt to
 * TimelineItem and overrides its other fields from the JSON keys of the same names. A few extra
 * properties are derived from the nested images and comments objects.
 */
package nl.teltetro.data.timeline

import app.extensions.DateParcelHelper
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
@Parcelize
@TypeParceler<Date, DateParcelHelper>()
data class ContentItem(
    @Json(name = "id")
    override val id: Int,
    @Json(name = "publishedAt")
    override val publishedAt: Date,
    @Json(name = "format")
    val format: TimelineFormat,
    @Json(name = "title")
    override val title: String,
    @Json(name = "intro")
    val intro: String?,
    @Json(name = "images")
    val images: Images,
    @Json(name = "tags")
    override val tags: List<Tag>?,
    @Json(name = "comments")
    val comments: FeaturedComments,
    // Not written to the parcel; restored as null
    @Json(name = "html")
    @IgnoredOnParcel
    override val html: String? = null,
    @Json(name = "url")
    override val url: String?,
    @Json(name = "related")
    override val related: List<TimelineItem>?,
    @Json(name = "partners")
    override val partners: List<Partner>?,
    @Json(name = "commentsAllowed")
    override val commentsAllowed: Boolean = true
) : TimelineItem(id, publishedAt) {

    // These four values are computed from images and comments each time the constructor runs. That
    // is why they are left out of the parcel and come back when the object is rebuilt from it.
    @IgnoredOnParcel
    override val thumbnailUrl = images.timelineUrl

    @IgnoredOnParcel
    override val imageCaption = images.coverUrl

    @IgnoredOnParcel
    override val commentsCount = comments.count

    @IgnoredOnParcel
    val commentItems = comments.featured
}
