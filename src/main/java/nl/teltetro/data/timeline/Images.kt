/*
 * Images groups three optional image paths and an optional list of Image. It is read from JSON by
 * name and moved through Android Parcels. The URL getters pass each path to ImageUrls and return
 * null when it does.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import data.ImageUrls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Images(
        @Json(name = "header") val header: String?,
        @Json(name = "cover") val cover: String?,
        @Json(name = "timeline") val timeline: String?,
        @Json(name = "content") val content: List<Image>?
) : Parcelable {

    internal class ImagesCreator : Parcelable.Creator<Images> {
        override fun createFromParcel(source: Parcel): Images {
            val header = source.readString()
            val cover = source.readString()
            val timeline = source.readString()
            var content: MutableList<Image>? = null
            // The leading int tells a null list (0) from a present one (1), so an empty list comes
            // back as an empty list, not null.
            if (source.readInt() != 0) {
                val contentSize = source.readInt()
                content = ArrayList(contentSize)
                (0 until contentSize).mapTo(content) { source.let { Image.CREATOR.createFromParcel(it) } }
            }
            return Images(header, cover, timeline, content)
        }

        override fun newArray(size: Int): Array<Images?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(header)
        dest.writeString(cover)
        dest.writeString(timeline)
        // The layout is three strings, a presence flag, and then, when the list exists, its size
        // followed by each Image.
        if (content == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(content.size)
            for (image in content) {
                image.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents() = 0

    val coverUrl: String?
        get() = ImageUrls.w800Url(cover)

    val headerUrl: String?
        get() = ImageUrls.w800Url(header)

    val timelineUrl: String?
        get() = ImageUrls.w800Url(timeline)

    val timelineAlt: String?
        get() = ImageUrls.w480Url(timeline)

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Images> = ImagesCreator()
    }
}
