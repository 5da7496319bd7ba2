/*
 * Holds one image-set timeline entry that is read from JSON by field name and copied through
 * Android parcels by hand. Its derived fields take the first image's source URL, the comment count
 * and the featured comments from the nested Images and FeaturedComments values at construction.
 * writeToParcel and ImagesItemCreator must walk the fields in the same order.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.comments.CommentItemResponse
import app.extensions.DateParcelHelper
import java.util.Date

/**
 * commentsAllowed defaults to true when the JSON omits it; no other constructor parameter has a
 * default.
 */
@JsonClass(generateAdapter = true)
data class ImagesItem(
    @Json(name = "id") override val id: Int,
    @Json(name = "publishedAt") override val publishedAt: Date,
    @Json(name = "title") override val title: String,
    @Json(name = "images") val images: Images,
    @Json(name = "url") override val url: String?,
    @Json(name = "tags") override val tags: List<Tag>?,
    @Json(name = "comments") val comments: FeaturedComments,
    @Json(name = "partners") override val partners: List<Partner>?,
    @Json(name = "commentsAllowed") override val commentsAllowed: Boolean = true
) : TimelineItem(id, publishedAt) {

    /**
     * Null when images.content is null or empty; otherwise it is the srcUrl of the list's first
     * element.
     */
    override val thumbnailUrl = images.content?.firstOrNull()?.srcUrl

    override val imageUrl: String? = images.content?.firstOrNull()?.srcUrl

    /**
     * A getter rather than a stored value, but it only reads imageUrl, so it returns the first
     * image URL or null.
     */
    override val subtitle: String? get() = imageUrl

    override val commentsCount: Int = comments.count
    val commentItems: List<CommentItemResponse>? = comments.featured

    /**
     * Compares the nine constructor properties. The derived fields come from images and comments,
     * which are compared here, so they need no check of their own.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImagesItem) return false

        if (id != other.id) return false
        if (publishedAt != other.publishedAt) return false
        if (title != other.title) return false
        if (images != other.images) return false
        if (url != other.url) return false
        if (tags != other.tags) return false
        if (comments != other.comments) return false
        if (partners != other.partners) return false
        if (commentsAllowed != other.commentsAllowed) return false

        return true
    }

    /**
     * Folds the same nine properties with the usual multiply-by-31 step so equal items hash alike;
     * null fields count as 0 and commentsAllowed as 1 or 0.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + publishedAt.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + comments.hashCode()
        result = 31 * result + (partners?.hashCode() ?: 0)
        result = 31 * result + (if (commentsAllowed) 1 else 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in constructor order. Each nullable list is framed as a flag int followed,
     * when present, by its size and entries. Null tags write just 0, while an empty list writes 1
     * then 0, so the reader gets back an empty list rather than null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        DateParcelHelper.writeDate(publishedAt, dest, flags)
        writeString(title)
        images.writeToParcel(dest, flags)
        writeString(url)
        if (tags == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(tags.size)
            tags.forEach { it.writeToParcel(this, flags) }
        }
        comments.writeToParcel(dest, flags)
        if (partners == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(partners.size)
            partners.forEach { it.writeToParcel(this, flags) }
        }
        writeInt(if (commentsAllowed) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ImagesItem> = ImagesItemCreator()
    }

    class ImagesItemCreator : Parcelable.Creator<ImagesItem> {
        /**
         * Reads in exactly the order writeToParcel wrote; a null publishedAt or title read from
         * the parcel throws on the non-null assertion.
         */
        override fun createFromParcel(source: Parcel): ImagesItem = with(source) {
            ImagesItem(
                id = readInt(),
                publishedAt = DateParcelHelper.readDate(this)!!,
                title = readString()!!,
                images = Images.CREATOR.createFromParcel(this),
                url = readString(),
                tags = if (readInt() == 0) null else {
                    val n = readInt()
                    ArrayList<Tag>(n).apply {
                        repeat(n) { add(parcelableCreator<Tag>().createFromParcel(this@with)) }
                    }

                },
                comments = FeaturedComments.CREATOR.createFromParcel(this),
                partners = if (readInt() == 0) null else {
                    val n = readInt()
                    ArrayList<Partner>(n).apply {
                        repeat(n) { add(Partner.CREATOR.createFromParcel(source)) }
                    }
                },
                commentsAllowed = (readInt() != 0)
            )
        }

        override fun newArray(size: Int): Array<ImagesItem?> = arrayOfNulls(size)
    }
}
