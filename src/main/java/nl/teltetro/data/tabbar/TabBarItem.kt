/*
 * Models the tabs of a tab bar as a sealed hierarchy: four fixed tabs with local drawable and
 * string resources, and a Dynamic tab described by server strings. Every tab is Parcelable. Each
 * fixed object writes a single int marker, and its creator reads that int, discards it and returns
 * the same singleton. Dynamic writes three nullable strings in the order iconUrl, title,
 * redirectUrl, and its creator reads them back in that same order, so writer and creator must
 * change together.
 */
package nl.teltetro.data.tabbar

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import be.joefm.app.R

/**
 * iconId and titleId are resource ids for the fixed tabs. Dynamic calls the no-argument
 * constructor, so both stay null for it.
 */
sealed class TabBarItem(
    @DrawableRes
    val iconId: Int? = null,
    @StringRes
    val titleId: Int? = null,
): Parcelable {
    /**
     * A shared Dynamic with all three fields null. isValid() returns false for it because both
     * title and redirectUrl are missing.
     */
    companion object { val EMPTY_DYNAMIC = Dynamic() }

    data object Home: TabBarItem(R.drawable.icon_q, R.string.tabbar_home) {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Home> = HomeCreator()
        
        class HomeCreator : Parcelable.Creator<Home> {
            override fun createFromParcel(parcel: Parcel): Home {
                // Consumes the marker written by writeToParcel so that the parcel position moves
                // past this entry before any later read.
                parcel.readInt()
                // Returns the existing object rather than a new instance, so equality and when
                // checks against Home still match after unparceling.
                return Home
            }

            override fun newArray(size: Int): Array<Home?> {
                return arrayOfNulls(size)
            }
        }
        
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }
    
    data object Messages: TabBarItem(R.drawable.ic_chat_tab, R.string.tabbar_messages) {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Messages> = MessagesCreator()
        
        class MessagesCreator : Parcelable.Creator<Messages> {
            override fun createFromParcel(parcel: Parcel): Messages {
                parcel.readInt()
                return Messages
            }

            override fun newArray(size: Int): Array<Messages?> {
                return arrayOfNulls(size)
            }
        }
        
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }
    
    data object Discover: TabBarItem(R.drawable.ic_discover_tab, R.string.tabbar_discover) {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Discover> = DiscoverCreator()
        
        class DiscoverCreator : Parcelable.Creator<Discover> {
            override fun createFromParcel(parcel: Parcel): Discover {
                parcel.readInt()
                return Discover
            }

            override fun newArray(size: Int): Array<Discover?> {
                return arrayOfNulls(size)
            }
        }
        
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }

    data object Videos: TabBarItem(R.drawable.icon_videos, R.string.tabbar_videos) {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Videos> = VideosCreator()

        class VideosCreator : Parcelable.Creator<Videos> {
            override fun createFromParcel(parcel: Parcel): Videos {
                parcel.readInt()
                return Videos
            }

            override fun newArray(size: Int): Array<Videos?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }
    }
    
    /**
     * A tab whose icon, title and target come from strings rather than resources. All three are
     * optional at construction, and isValid() decides whether the tab is usable.
     */
    data class Dynamic(
        val iconUrl: String? = null,
        val title: String? = null,
        val redirectUrl: String? = null,
    ): TabBarItem() {
        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Dynamic> = DynamicCreator()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here is the read order in DynamicCreator. Null strings are written as
         * well, so the reader gets null back for each one.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(iconUrl)
            out.writeString(title)
            out.writeString(redirectUrl)
        }

        class DynamicCreator: Parcelable.Creator<Dynamic> {
            override fun createFromParcel(parcel: Parcel): Dynamic {
                // Kotlin evaluates arguments left to right, so the three reads fill iconUrl, title
                // and redirectUrl in the written order. Swapping either side would swap fields.
                return Dynamic(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Dynamic?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Needs both redirectUrl and title, while iconUrl may be null. For example, Dynamic(title
         * = "News") is invalid, but adding any redirectUrl makes it valid.
         */
        fun isValid(): Boolean {
            return redirectUrl !== null && title !== null
        }
    }
}
