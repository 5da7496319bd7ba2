/*
 * Holds a timeline entry that pairs a hybrid payload with images, a title, an optional url and
 * optional partners. It is decoded from JSON by a generated Moshi adapter and passed between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the
 * same fields in the same order. Images, Hybrid and each Partner write themselves inline and are
 * read back by their own CREATOR objects.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.extensions.DateParcelHelper

@JsonClass(generateAdapter = true)
data class HybridDetailItem(
    @Json(name = "id") override val id: Int,
    @Json(name = "publishedAt") override val publishedAt: Date,
    @Json(name = "title") override val title: String,
    @Json(name = "images") val images: Images,
    @Json(name = "url") override val url: String?,
    @Json(name = "hybrid") val hybrid: Hybrid,
    @Json(name = "partners") override val partners: List<Partner>?,
    @Json(name = "commentsAllowed") override val commentsAllowed: Boolean = true
) : TimelineItem(id, publishedAt) {

    /**
     * Both derived values are computed once at construction and are never parcelled;
     * createFromParcel rebuilds them from the restored images.
     */
    override val imageUrl: String? = images.timelineUrl
    override val subtitle: String? = images.coverUrl

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        DateParcelHelper.writeDate(publishedAt, parcel, flags)
        parcel.writeString(title)
        images.writeToParcel(parcel, flags)
        parcel.writeString(url)
        hybrid.writeToParcel(parcel, flags)
        // Presence flag, then the size and every partner without per-item markers
        partners?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, flags) }
        } ?: parcel.writeInt(0)
        // Stored as 1 or 0; on reading, any nonzero value becomes true.
        parcel.writeInt(if (commentsAllowed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HybridDetailItem> {
        override fun createFromParcel(parcel: Parcel): HybridDetailItem {
            // Reads in exactly the write order. A partners flag of 0 gives null, while a flag of 1
            // followed by a count of 2 reads two Partner records.
            return HybridDetailItem(
                parcel.readInt(),
                DateParcelHelper.create(parcel)!!,
                parcel.readString()!!,
                Images.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                Hybrid.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else List(parcel.readInt()) { Partner.CREATOR.createFromParcel(parcel) },
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<HybridDetailItem?> {
            return arrayOfNulls(size)
        }
    }
}
