/*
 * Lists link targets that can be resolved inside the app and makes each one Parcelable by hand so
 * it can travel in bundles and intents. The objects write one marker int, and their creators read
 * it back and return the singleton. The data classes write their fields in a fixed order, and
 * their creators read them in that same order. Each subtype exposes a static CREATOR, set on the
 * object itself or in a companion, which Android finds by reflection when unparcelling.
 */
package nl.teltetro.data.universalLink

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

sealed class LocalResolvableUniversalLinkType : Parcelable {

    data object HomeLinkType : LocalResolvableUniversalLinkType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Objects hold no state; only a marker value is written
            out.writeInt(1)
        }

        /**
         * JvmField turns CREATOR into a static field on the object's class, where the Parcelable
         * framework looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HomeLinkType> = HomeLinkTypeCreator()

        class HomeLinkTypeCreator : Parcelable.Creator<HomeLinkType> {
            override fun createFromParcel(parcel: Parcel): HomeLinkType {
                // The marker is read back so the parcel position moves past what writeToParcel
                // wrote, and the singleton is then returned rather than a new instance.
                parcel.readInt()
                return HomeLinkType
            }

            override fun newArray(size: Int): Array<HomeLinkType?> {
                return arrayOfNulls(size)
            }
        }
    }

    data object UnresolvedLinkType : LocalResolvableUniversalLinkType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Objects hold no state; only a marker value is written
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<UnresolvedLinkType> = UnresolvedLinkTypeCreator()

        class UnresolvedLinkTypeCreator : Parcelable.Creator<UnresolvedLinkType> {
            // This uses the same marker protocol as HomeLinkType: one int is consumed and the
            // singleton is returned.
            override fun createFromParcel(parcel: Parcel): UnresolvedLinkType {
                parcel.readInt()
                return UnresolvedLinkType
            }

            override fun newArray(size: Int): Array<UnresolvedLinkType?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class PlayerLinkType(
        val channelId: String,
        val autoPlayVideo: Boolean = false,
    ) : LocalResolvableUniversalLinkType() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match the read order in PlayerLinkTypeCreator: the channelId string
         * first, then the flag.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(channelId)
            // The flag travels as 1 or 0, and the reader treats any non-zero int as true.
            out.writeInt(if (autoPlayVideo) 1 else 0)
        }

        class PlayerLinkTypeCreator : Parcelable.Creator<PlayerLinkType> {
            override fun createFromParcel(parcel: Parcel): PlayerLinkType {
                return PlayerLinkType(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<PlayerLinkType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * Inside a companion, JvmField makes CREATOR a static field of PlayerLinkType itself,
             * as the framework requires.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<PlayerLinkType> = PlayerLinkTypeCreator()
        }
    }

    data class WebViewLinkType(
        val uri: Uri,
    ) : LocalResolvableUniversalLinkType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The Uri is written as a nested Parcelable, so reading it back needs a class loader
            // to resolve its type.
            out.writeParcelable(uri, flags)
        }

        class WebViewLinkTypeCreator : Parcelable.Creator<WebViewLinkType> {
            override fun createFromParcel(parcel: Parcel): WebViewLinkType {
                // WebViewLinkType's own class loader resolves the nested Uri, and a null result
                // fails the assertion.
                return WebViewLinkType(parcel.readParcelable<Uri>(WebViewLinkType::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<WebViewLinkType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WebViewLinkType> = WebViewLinkTypeCreator()
        }
    }

    data class CommentsLinkType(
        val contentId: Int,
    ) : LocalResolvableUniversalLinkType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // This is the only field, so the creator rebuilds the link from a single readInt.
            out.writeInt(contentId)
        }

        class CommentsLinkTypeCreator : Parcelable.Creator<CommentsLinkType> {
            override fun createFromParcel(parcel: Parcel): CommentsLinkType {
                return CommentsLinkType(parcel.readInt())
            }

            override fun newArray(size: Int): Array<CommentsLinkType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CommentsLinkType> = CommentsLinkTypeCreator()
        }
    }

    data object MessagesLinkType : LocalResolvableUniversalLinkType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Objects hold no state; only a marker value is written
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MessagesLinkType> = MessagesLinkTypeCreator()

        class MessagesLinkTypeCreator : Parcelable.Creator<MessagesLinkType> {
            override fun createFromParcel(parcel: Parcel): MessagesLinkType {
                // This consumes the marker written by writeToParcel, as the other object creators
                // do.
                parcel.readInt()
                return MessagesLinkType
            }

            override fun newArray(size: Int): Array<MessagesLinkType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
