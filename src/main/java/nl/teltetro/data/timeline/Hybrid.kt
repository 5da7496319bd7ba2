/*
 * Holds a source, an optional start height and an authentication flag that defaults to false,
 * built from JSON by the generated adapter and passed as a Parcelable. HybridCreator reads the
 * fields in exactly the order writeToParcel writes them.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Hybrid(
    @Json(name = "src")
    val src: String,
    @Json(name = "startHeight")
    val startHeight: Int?,
    @Json(name = "passAuthentication")
    val passAuthentication: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Hybrid> = HybridCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(src)
        // A nullable Int is written as a presence flag followed by the value, so null becomes a
        // single int 0 and a height of 300 becomes 1 then 300.
        if (startHeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(startHeight)
        }
        out.writeInt(if (passAuthentication) 1 else 0)
    }

    class HybridCreator : Parcelable.Creator<Hybrid> {
        override fun createFromParcel(parcel: Parcel): Hybrid = Hybrid(src = parcel.readString()!!, startHeight = if (parcel.readInt() == 0) null else parcel.readInt(), passAuthentication = parcel.readInt() != 0)

        override fun newArray(size: Int): Array<Hybrid?> = arrayOfNulls(size)
    }
}
