/*
 * Holds a comment count and an optional list of featured comments, built from JSON by the
 * generated adapter and passed between Android components as a Parcelable with a hand-written
 * layout. writeToParcel and FeaturedCommentsCreator must handle the same fields in the same order.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.comments.CommentItemResponse

@JsonClass(generateAdapter = true)
data class FeaturedComments(
    @Json(name = "count")
    val count: Int = 0,
    @Json(name = "featured")
    val featured: List<CommentItemResponse>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeaturedComments> = FeaturedCommentsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(count)
        // The layout is count, then a 0/1 presence flag, then, for a present list, its size
        // followed by each comment. For example, two comments give count, 1, 2, comment, comment.
        if (featured == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(featured.size)
            featured.forEach { it.writeToParcel(out, flags) }
        }
    }

    class FeaturedCommentsCreator : Parcelable.Creator<FeaturedComments> {
        override fun createFromParcel(parcel: Parcel): FeaturedComments = FeaturedComments(count = parcel.readInt(),
                featured = if (parcel.readInt() == 0) null
                else MutableList(parcel.readInt()) {
                    parcelableCreator<CommentItemResponse>().createFromParcel(parcel)
                })

        override fun newArray(size: Int): Array<FeaturedComments?> = arrayOfNulls(size)
    }
}
