/*
 * Holds a podcast's metadata, together with its list of StatefulClip entries, as a Parcelable
 * value. writeToParcel writes the scalar fields in a fixed order, then the clip count, then each
 * clip's own fields inline. CREATOR.createFromParcel reads them back in that same order.
 * fromTelraFen builds an instance from a TelraFenResponse.
 */
package nl.teltetro.data.listen.local

import android.os.Parcel
import android.os.Parcelable
import nl.teltetro.data.telrafen.TelraFenResponse

data class Podcast(
    val id: String,
    val name: String,
    val description: String,
    val descriptionHtml: String?,
    val author: String?,
    val publisher: String?,
    val copyright: String?,
    val language: String?,
    val artworkUrl: String?,
    val category: String?,
    val statefulClips: List<StatefulClip>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Podcast> {
        override fun createFromParcel(parcel: Parcel) =
            Podcast(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                List(parcel.readInt()) {
                    // The count read just before this sizes the list. Each clip is read by calling
                    // StatefulClip's creator directly, which matches the inline writes in
                    // writeToParcel.
                    StatefulClip.createFromParcel(parcel)
                }
            )

        override fun newArray(size: Int): Array<Podcast?> {
            return arrayOfNulls(size)
        }

        /**
         * Only the name, descriptions and artwork come from the response. The other optional
         * fields are null, and the clip list starts empty.
         */
        fun fromTelraFen(id: Int, telraFenResponse: TelraFenResponse) =
            Podcast(
                id = id.toString(),
                name = telraFenResponse.title,
                description = telraFenResponse.description,
                descriptionHtml = telraFenResponse.descriptionHtml,
                author = null,
                publisher = null,
                copyright = null,
                language = null,
                artworkUrl = telraFenResponse.images.defaultImage?.url,
                category = null,
                statefulClips = listOf()
            )
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(name)
            writeString(description)
            writeString(descriptionHtml)
            writeString(author)
            writeString(publisher)
            writeString(copyright)
            writeString(language)
            writeString(artworkUrl)
            writeString(category)
            writeInt(statefulClips.size)
            // Clips are written with their own writeToParcel rather than writeParcelable, so no
            // class name is stored and the reader must already know the type.
            statefulClips.forEach { it.writeToParcel(this, flags) }
        }
    }
}
