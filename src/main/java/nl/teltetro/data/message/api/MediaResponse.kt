/*
 * Describes one media attachment: its type, media and thumbnail URLs, duration and pixel size, all
 * optional. It is read from JSON through its Moshi adapter and can also pass between Android
 * components as a Parcelable. writeToParcel and CREATOR must stay in step, because both handle the
 * same fields in the same order. Each nullable number is preceded by a 0/1 flag.
 */
package nl.teltetro.data.message.api

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaResponse(@Json(name = "type") val type: String?,
    @Json(name = "media_url") val mediaUrl: String?,
    @Json(name = "thumb_url") val thumbUrl: String?,
    @Json(name = "duration") val duration: Double?,
    @Json(name = "width") val width: Int?,
    @Json(name = "height") val height: Int?) : Parcelable {


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(mediaUrl)
        out.writeString(thumbUrl)
        // Parcel has no nullable double, so 0 means null and 1 means a value follows. For example,
        // duration 12.5 writes 1 and then 12.5, while a null duration writes only 0.
        if (duration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(duration)
        }
        if (width == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(width)
        }
        if (height == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(height)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaResponse> = object : Parcelable.Creator<MediaResponse> {
            override fun createFromParcel(parcel: Parcel): MediaResponse {
                // Arguments are evaluated left to right, so each flag read is followed at once by
                // its value read. This matches the order used by writeToParcel.
                return MediaResponse(
                    parcel.readString(), parcel.readString(),
                    parcel.readString(), if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<MediaResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
