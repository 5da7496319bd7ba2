/*
 * Holds the image URLs of one item as read from JSON and lets them pass through a Parcel. Each
 * nullable field is written as a presence flag, 0 for null and 1 otherwise, followed by its value,
 * and the content list adds its size before the entries. CREATOR reads the same fields in the same
 * order, so the two must stay in step.
 */
package nl.teltetro.data.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class Images(
    @Json(name = "header")
    val header: ImageUrl?,
    @Json(name = "cover")
    val cover: ImageUrl?,
    @Json(name = "timeline")
    val timeline: ImageUrl?,
    @Json(name = "content")
    val content: List<ImageUrl>?,
) : Parcelable {
    /** The image that stands for the item: its cover, else its timeline or header image. */
    val defaultImage: ImageUrl? get() = cover ?: timeline ?: header

    override fun describeContents() : Int {
        return 0
    }

    override fun writeToParcel(
        out : Parcel,
        flags : Int
    ) {
        // Example: header null, cover with url a, timeline null and content of two items x and y
        // are written as 0, 1, a, 0, 1, 2, x, y.
        if (header == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            header.writeToParcel(out, flags)
        }
        if (cover == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            cover.writeToParcel(out, flags)
        }
        if (timeline == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            timeline.writeToParcel(out, flags)
        }
        // A null list and an empty one differ on the parcel: 0 for the first, and 1 followed by a
        // size of 0 for the second.
        if (content == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(content.size)
            content.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField val CREATOR : Parcelable.Creator<Images> = object : Parcelable.Creator<Images> {
            override fun createFromParcel(source : Parcel) : Images {
                // Named arguments are evaluated in the order written, which matches the write
                // order above, and each readInt consumes one presence flag.
                return Images(
                    header = if (source.readInt() == 0) null else ImageUrl.CREATOR.createFromParcel(
                        source
                    ),
                    cover = if (source.readInt() == 0) null else ImageUrl.CREATOR.createFromParcel(
                        source
                    ),
                    timeline = if (source.readInt() == 0) null else ImageUrl.CREATOR.createFromParcel(
                        source
                    ),
                    content = if (source.readInt() == 0) null else {
                        val count = source.readInt()
                        val list: MutableList<ImageUrl> = ArrayList(count)
                        for (i in 0 until count) {
                            // Each entry is read with the ImageUrl creator, mirroring the
                            // writeToParcel call made on each item.
                            list.add(ImageUrl.CREATOR.createFromParcel(source))
                        }
                        list
                    },
                )
            }

            override fun newArray(size : Int) : Array<Images?> {
                return arrayOfNulls(size)
            }
        }
    }
}
