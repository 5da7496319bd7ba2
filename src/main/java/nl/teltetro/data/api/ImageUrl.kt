/*
 * Parcelable holder for one image URL, which may itself be null. writeToParcel writes only the URL
 * string and ImageUrlCreator reads only that string back, so the two must change together if
 * fields are added.
 */
package nl.teltetro.data.api

import android.os.Parcel
import android.os.Parcelable

data class ImageUrl(
    val url : String?
) : Parcelable {
    override fun describeContents() : Int {
        // 0 means the parcel carries no file descriptors.
        return 0
    }

    override fun writeToParcel(
        out : Parcel,
        flags : Int
    ) {
        out.writeString(url)
    }

    companion object {
        @JvmField val CREATOR : Parcelable.Creator<ImageUrl> = ImageUrlCreator()
    }

    class ImageUrlCreator : Parcelable.Creator<ImageUrl> {
        override fun createFromParcel(parcel : Parcel) : ImageUrl {
            return ImageUrl(
                url = parcel.readString()
            )
        }

        override fun newArray(size : Int) : Array<ImageUrl?> {
            return arrayOfNulls(size)
        }
    }
}
