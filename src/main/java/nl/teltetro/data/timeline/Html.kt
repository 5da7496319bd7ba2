/*
 * Holds the source of HTML content and an authentication flag, built from JSON by the generated
 * adapter. It is written to a Parcel as a string and then the flag as an int 1 or 0.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Html(
    @Json(name = "src")
    val src: String,
    @Json(name = "passAuthentication")
    val passAuthentication: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Html> = HtmlCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(src)
        out.writeInt(if (passAuthentication) 1 else 0)
    }

    class HtmlCreator : Parcelable.Creator<Html> {
        /**
         * Reads fields in write order; the !! holds because writeToParcel always writes a non-null
         * src.
         */
        override fun createFromParcel(parcel: Parcel): Html = Html(src = parcel.readString()!!, passAuthentication = parcel.readInt() != 0)

        override fun newArray(size: Int): Array<Html?> = arrayOfNulls(size)
    }
}
