/*
 * Holds one timeline entry read from JSON and lets Android pass it between components as a
 * Parcelable. ParcelCreator rebuilds the nine constructor values in exactly the order
 * writeToParcel wrote them, with a leading flag for nullable tags and telraFenId. imageUrl,
 * subtitle, priority and commentItems are derived from images and comments at construction, so
 * they are never parcelled and are rebuilt after each read.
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

@JsonClass(generateAdapter = true)

data class TelraFenItem(
    @Json(name = "id")
    override val id: Int,

    @Json(name = "publishedAt")
    override val publishedAt: Date,

    @Json(name = "title")
    override val title: String,

    @Json(name = "images")
    val images: Images,

    @Json(name = "tags")
    override val tags: List<Tag>?,

    @Json(name = "comments")
    val comments: FeaturedComments,

    @Json(name = "url")
    override val url: String?,


    @Json(name = "telraFenId")
    val telraFenId: Int?,

    @Json(name = "commentsAllowed")
    override val commentsAllowed: Boolean = true

) : TimelineItem(id, publishedAt) {

    /**
     * Set once when the object is built; as body properties they sit outside the primary
     * constructor, so the data class equals, hashCode and copy ignore them.
     */
    override val imageUrl: String? = images.timelineUrl

    override val subtitle: String? = images.coverUrl

    /**
     * priority equals the comment count, e.g. comments with count 12 gives priority 12.
     */
    override val priority: Int = comments.count

    val commentItems: List<CommentItemResponse>? = comments.featured

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TelraFenItem> = ParcelCreator()
    }

    override fun describeContents() = 0

    class ParcelCreator : Parcelable.Creator<TelraFenItem> {

        /**
         * Reads must mirror writeToParcel field by field; changing the order on one side only
         * misreads every later value.
         */
        override fun createFromParcel(parcel: Parcel): TelraFenItem {
            val localId = parcel.readInt()
            // The !! here and on title makes a null read fail at once with NullPointerException
            // instead of building an item with a null required field.
            val localPublishedAt = DateParcelHelper.readDate(parcel)!!
            val localTitle = parcel.readString()!!
            val localImage = Images.CREATOR.createFromParcel(parcel)
            // Flag 0 means null tags; otherwise the size follows, e.g. 1, 2 and then two Tag
            // records rebuild a two-element list.
            val localTags = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Tag>(size)
                repeat(size) {
                    list.add(parcelableCreator<Tag>().createFromParcel(parcel))
                }
                list
            }
            val localComments = FeaturedComments.CREATOR.createFromParcel(parcel)
            val localUrl = parcel.readString()
            val localTelraFenId = if (parcel.readInt() == 0) null else parcel.readInt()
            val localCommentsAllowed = parcel.readInt() != 0
            return TelraFenItem(
                localId,
                localPublishedAt,
                localTitle,
                localImage,
                localTags,
                localComments,
                localUrl,
                localTelraFenId,
                localCommentsAllowed,
            )
        }

        override fun newArray(size: Int): Array<TelraFenItem?> = arrayOfNulls(size)

    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        DateParcelHelper.writeDate(publishedAt, out, flags)
        out.writeString(title)
        images.writeToParcel(out, flags)
        // Null writes only the 0 flag; a list writes 1, its size, then each Tag, which
        // createFromParcel reads back in that order.
        tags.let { value ->
            if (value == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(value.size)
                value.forEach { element ->
                    element.writeToParcel(out, flags)
                }
            }
        }
        comments.writeToParcel(out, flags)
        out.writeString(url)
        // The 1/0 flag before the value keeps a null telraFenId distinct from 0.
        telraFenId.let { value ->
            if (value == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(value)
            }
        }
        out.writeInt(if (commentsAllowed) 1 else 0)

    }


}
