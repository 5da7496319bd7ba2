/*
 * Holds the ids of the stories before and after a story, read from JSON through Moshi and passed
 * between Android components as a Parcelable. writeToParcel writes each id as a presence flag and
 * then the value, and StoriesCreator reads them back in the same order, so the two must change
 * together.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Stories(
        @Json(name = "previous_story_id") val previousId: Int?,
        @Json(name = "next_story_id") val nextId: Int?) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null id is written as a lone 0 and a present id as 1 followed by the value; for
        // example (null, 7) becomes 0, 1, 7.
        if (previousId != null) {
            out.writeInt(1)
            out.writeInt(previousId)
        } else {
            out.writeInt(0)
        }

        if (nextId != null) {
            out.writeInt(1)
            out.writeInt(nextId)
        } else {
            out.writeInt(0)
        }
    }

    override fun describeContents() = 0

    class StoriesCreator : Parcelable.Creator<Stories> {

        override fun createFromParcel(parcel: Parcel): Stories {
            return Stories(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    })
        }

        override fun newArray(size: Int): Array<Stories?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Stories> = StoriesCreator()
    }
}
