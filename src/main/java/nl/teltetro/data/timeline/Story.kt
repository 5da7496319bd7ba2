/*
 * Models a story with an id, an optional description, an optional list of Streams and optional
 * Stories links, parsed by Moshi and carried as a Parcelable. writeToParcel writes the fields in
 * declaration order, with a 0/1 flag before each nullable list or object. StoryCreator reads them
 * back in exactly that order, and nested Streams and Stories write into the same parcel.
 */
package nl.teltetro.data.timeline

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Story(
        @Json(name = "id") val id: String,
        @Json(name = "description") val description: String?,
        @Json(name = "streams") val streams: List<Streams>?,
        @Json(name = "stories") val stories: Stories?) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(description)

        if (streams == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The list is written as flag 1, the size, then each entry; two streams give 1, 2,
            // stream, stream, which List(size) reads back.
            out.writeInt(streams.size).also {
                streams.forEach { stream ->
                    stream.writeToParcel(out, flags)
                }
            }
        }

        if (stories == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            stories.writeToParcel(out, flags)
        }
    }

    override fun describeContents() = 0

    class StoryCreator : Parcelable.Creator<Story> {

        override fun createFromParcel(parcel: Parcel): Story {
            // Kotlin evaluates these arguments left to right, which keeps the reads in the order
            // they were written.
            return Story(
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        List(parcel.readInt()) {
                            parcelableCreator<Streams>().createFromParcel(parcel)
                        }
                    },
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Stories.CREATOR.createFromParcel(parcel)
                    })
        }

        override fun newArray(size: Int): Array<Story?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Story> = StoryCreator()
    }
}
