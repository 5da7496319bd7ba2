/*
 * Holds a timeline entry that carries only a hybrid payload, with an id, a publication date and a
 * comment flag. It is decoded from JSON by a generated Moshi adapter and passed as a Parcelable
 * whose write and read sides share one field order.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.extensions.DateParcelHelper

@JsonClass(generateAdapter = true)
data class HybridItem(
    @Json(name = "id") override val id: Int,
    @Json(name = "publishedAt") override val publishedAt: Date,
    @Json(name = "hybrid") val hybrid: Hybrid,
    @Json(name = "commentsAllowed") override val commentsAllowed: Boolean = true
) : TimelineItem(id, publishedAt) {

    /**
     * The parcel order is id, date, hybrid, flag, and createFromParcel reads in that same order,
     * so adding a field means changing both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        DateParcelHelper.writeDate(publishedAt, parcel, flags)
        hybrid.writeToParcel(parcel, flags)
        // Stored as 1 or 0; reading treats any nonzero value as true.
        parcel.writeInt(if (commentsAllowed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HybridItem> {
        /**
         * The date helper's result is asserted non-null, so the parcel must hold a date written by
         * DateParcelHelper.writeDate.
         */
        override fun createFromParcel(parcel: Parcel): HybridItem {
            return HybridItem(
                parcel.readInt(),
                DateParcelHelper.create(parcel)!!,
                Hybrid.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<HybridItem?> {
            return arrayOfNulls(size)
        }
    }
}
