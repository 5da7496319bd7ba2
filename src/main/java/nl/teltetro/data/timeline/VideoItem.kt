/*
 * Describes one video entry of the timeline, which Moshi builds from JSON and Android passes
 * between components as a Parcelable. Image link, video link and comment count are derived once,
 * at construction, from the nested images and comments objects. A parcel carries no field names,
 * so writeToParcel and VideoItemCreator.createFromParcel must handle the fields in exactly the
 * same order. The platform rebuilds items through the exposed CREATOR.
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
 * JSON is handled by VideoItemJsonAdapter; url and commentsAllowed have defaults, so a JSON object
 * without those keys yields a null url and true.
 */
@JsonClass(generateAdapter = true)
data class VideoItem(
    @Json(name = "id") override val id: Int,
    @Json(name = "publishedAt") override val publishedAt: Date,
    @Json(name = "title") override val title: String,
    @Json(name = "images") val images: Images,
    @Json(name = "video") val video: Video,
    @Json(name = "tags") override val tags: List<Tag>?,
    @Json(name = "comments") val comments: FeaturedComments,
    @Json(name = "html") override val html: String?,
    @Json(name = "url") override val url: String? = null,
    @Json(name = "related") override val related: List<TimelineItem>?,
    @Json(name = "partners") override val partners: List<Partner>?,
    @Json(name = "commentsAllowed") override val commentsAllowed: Boolean = true,
) : TimelineItem(id, publishedAt) {
    override val imageUrl: String? = images.timelineUrl
    /**
     * Taken from the images object's cover url, not from the video object.
     */
    override val videoUrl: String? = images.coverUrl

    /**
     * Computed once when the item is created rather than on each access.
     */
    override val commentCount: Int = comments.count
    val commentItems: List<CommentItemResponse>? = comments.featured

    /**
     * 0 means the written contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // The url is not written; a restored item gets the default null url.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        DateParcelHelper.writeDate(publishedAt, out, flags)
        out.writeString(title)
        images.writeToParcel(out, flags)
        video.writeToParcel(out, flags)
        // Nullable lists are written as a 0/1 presence flag, then the size, then each element, so
        // null and empty stay distinct; an empty tag list writes 1 then 0.
        val tagList = tags
        if (tagList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tagList.size)
            for (tag in tagList) {
                tag.writeToParcel(out, flags)
            }
        }
        comments.writeToParcel(out, flags)
        out.writeString(html)
        val relatedList = related
        if (relatedList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(relatedList.size)
            for (relatedItem in relatedList) {
                // writeParcelable also records each element's class, so mixed TimelineItem
                // subclasses come back as their own types.
                out.writeParcelable(relatedItem, flags)
            }
        }
        val partnerList = partners
        if (partnerList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(partnerList.size)
            for (partner in partnerList) {
                partner.writeToParcel(out, flags)
            }
        }
        // Written as 1 or 0; the reader treats any non-zero int as true.
        out.writeInt(if (commentsAllowed) 1 else 0)
    }

    class VideoItemCreator : Parcelable.Creator<VideoItem> {
        override fun createFromParcel(parcel: Parcel): VideoItem {
            val id = parcel.readInt()
            // Each read mirrors a step of writeToParcel; the !! turns a missing date or title into
            // a NullPointerException instead of an item holding nulls.
            val publishedAt = DateParcelHelper.readDate(parcel)!!
            val title = parcel.readString()!!
            val images = Images.CREATOR.createFromParcel(parcel)
            val video = parcelableCreator<Video>().createFromParcel(parcel)
            var tags: ArrayList<Tag>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                tags = ArrayList(size)
                for (index in 0 until size) {
                    tags.add(parcelableCreator<Tag>().createFromParcel(parcel))
                }
            }
            val comments = FeaturedComments.CREATOR.createFromParcel(parcel)
            val html = parcel.readString()
            var related: ArrayList<TimelineItem>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                related = ArrayList(size)
                for (index in 0 until size) {
                    // VideoItem's class loader resolves the class name that writeParcelable stored
                    // for each related item.
                    related.add(parcel.readParcelable<TimelineItem>(VideoItem::class.java.classLoader)!!)
                }
            }
            var partners: ArrayList<Partner>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                partners = ArrayList(size)
                for (index in 0 until size) {
                    partners.add(Partner.CREATOR.createFromParcel(parcel))
                }
            }
            val commentsAllowed = parcel.readInt() != 0
            return VideoItem(
                id = id,
                publishedAt = publishedAt,
                title = title,
                images = images,
                video = video,
                tags = tags,
                comments = comments,
                html = html,
                related = related,
                partners = partners,
                commentsAllowed = commentsAllowed
            )
        }

        override fun newArray(size: Int): Array<VideoItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoItem> = VideoItemCreator()
    }
}
