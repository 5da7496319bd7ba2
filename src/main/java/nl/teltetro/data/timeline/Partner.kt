/*
 * Names one partner of a timeline entry; JSON maps the single name key, and the parcel form is
 * that one string.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Partner(
    @Json(name = "name") val name: String
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Partner> = object : Parcelable.Creator<Partner> {
            override fun createFromParcel(source: Parcel): Partner? {
                // A null string read from the parcel fails the non-null assertion and throws.
                return Partner(source.readString()!!)
            }

            override fun newArray(size: Int): Array<Partner?> = arrayOfNulls(size)
        }
    }
}
