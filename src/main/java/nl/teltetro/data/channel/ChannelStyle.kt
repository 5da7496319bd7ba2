/*
 * Carries a channel's image references and three colour ints between Android components by
 * flattening them into a Parcel. writeToParcel and ChannelStyleCreator.createFromParcel must agree
 * field for field: first the six nullable strings, then the three ints. Any new field has to be
 * added at the same position in both.
 */
package nl.teltetro.data.channel

import android.os.Parcel
import android.os.Parcelable

data class ChannelStyle(
        val headerLogo: String?,
        val backgroundImage: String?,
        val squareLogo: String?,
        val channelBackground: String?,
        val appLogo: String?,
        val appLogoWhite: String?,
        val backgroundColor: Int,
        val titleColor: Int,
        val subtitleColor: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(headerLogo)
        writeString(backgroundImage)
        writeString(squareLogo)
        writeString(channelBackground)
        writeString(appLogo)
        writeString(appLogoWhite)
        writeInt(backgroundColor)
        writeInt(titleColor)
        writeInt(subtitleColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelStyle> = ChannelStyleCreator()
    }

    class ChannelStyleCreator : Parcelable.Creator<ChannelStyle> {
        override fun createFromParcel(source: Parcel) = ChannelStyle(
                headerLogo = source.readString(),
                backgroundImage = source.readString(),
                squareLogo = source.readString(),
                channelBackground = source.readString(),
                appLogo = source.readString(),
                appLogoWhite = source.readString(),
                backgroundColor = source.readInt(),
                titleColor = source.readInt(),
                subtitleColor = source.readInt()
        )
        /**
         * Used when the platform unparcels an array of ChannelStyle; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ChannelStyle?> = arrayOfNulls(size)
    }
}
