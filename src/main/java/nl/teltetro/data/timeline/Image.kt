/*
 * Image holds an image's id, src and optional caption, which are read from JSON by name and moved
 * between Android components as a Parcel. It also gives two sized URLs built from src through
 * ImageUrls.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import data.ImageUrls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Image(
        @Json(name = "id") val id: Int,
        @Json(name = "src") val src: String,
        @Json(name = "caption") val caption: String?
) : Parcelable {

    internal class ImageCreator : Parcelable.Creator<Image> {
        override fun createFromParcel(source: Parcel): Image {
            val id = source.readInt()
            // The fields are read in the same order writeToParcel writes them. The !! fails if src
            // was written as null.
            val src = source.readString()!!
            val caption = source.readString()
            return Image(id, src, caption)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(src)
        dest.writeString(caption)
    }

    override fun describeContents() = 0

    /**
     * The !! makes this getter throw if ImageUrls returns null for this src.
     */
    val srcUrl: String
        get() = ImageUrls.w800Url(src)!!

    val srcAlt: String
        get() = ImageUrls.w480Url(src)!!

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = ImageCreator()
    }
}
