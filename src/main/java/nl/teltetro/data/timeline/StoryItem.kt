/*
 * Describes a story entry in a timeline, parsed from JSON by Moshi and extending TimelineItem with
 * its id and publish date. Its image URL comes from the cover of images, and its priority comes
 * from the comment count. writeToParcel writes every field in declaration order. It uses
 * DateParcelHelper for the date and puts 0/1 flags before the nullable tags and favorites.
 * StoryItemCreator must read them back in that same order.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.extensions.DateParcelHelper

@JsonClass(generateAdapter = true)
data class StoryItem(
    @Json(name = "id") override val id: Int,
    @Json(name = "url") override val url: String,
    @Json(name = "publishedAt") override val publishedAt: Date,
    @Json(name = "story") val story: Story,
    @Json(name = "commentsAllowed") override val commentsAllowed: Boolean = true,
    @Json(name = "title") override val title: String,
    @Json(name = "images") val images: Images,
    @Json(name = "tags") override val tags: List<Tag>?,
    @Json(name = "comments") val comments: FeaturedComments,
    @Json(name = "favorites") val favorites: FeaturedComments?) : TimelineItem(
    id, publishedAt
) {
    override val imageUrl: String? = images.cover

    /**
     * Priority equals comments.count, so an item with 12 comments gets priority 12.
     */
    override val priority: Int = comments.count

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(url)
        DateParcelHelper.writeDate(publishedAt, out, flags)
        story.writeToParcel(out, flags)
        // The boolean is stored as an Int, 1 for true and 0 for false, and reading treats any
        // non-zero value as true.
        out.writeInt(if (commentsAllowed) 1 else 0)
        out.writeString(title)
        images.writeToParcel(out, flags)

        // Null tags become a lone 0, and a list of three becomes 1, 3 and then the three tags,
        // which List(size) reads back.
        if (tags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tags.size).also {
                tags.forEach { tag ->
                    tag.writeToParcel(out, flags)
                }
            }
        }

        comments.writeToParcel(out, flags)

        if (favorites == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            favorites.writeToParcel(out, flags)
        }
    }

    override fun describeContents() = 0

    class StoryItemCreator : Parcelable.Creator<StoryItem> {

        override fun createFromParcel(parcel: Parcel): StoryItem {
            return StoryItem(
                    parcel.readInt(),
                    parcel.readString()!!,
                    DateParcelHelper.readDate(parcel)!!,
                    Story.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    Images.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        List(parcel.readInt()) {
                            parcelableCreator<Tag>().createFromParcel(parcel)
                        }
                    },
                    FeaturedComments.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() != 0) {
                        FeaturedComments.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    })
        }

        override fun newArray(size: Int): Array<StoryItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryItem> = StoryItemCreator()
    }
}
