/*
 * Carries the optional cid value of a push message, read from the RemoteMessage data map, so it
 * can ride in Intent extras as a Parcelable or go to analytics as a Bundle.
 */
package nl.teltetro.notifications

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage

data class PushEventParams(val cid: String? = null) : Parcelable {

    fun toBundle(): Bundle = bundleOf("cid" to cid)

    /**
     * Writes only cid, so createFromParcel must read exactly one string back in the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cid)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushEventParams> = object : Parcelable.Creator<PushEventParams> {
            override fun createFromParcel(parcel: Parcel): PushEventParams {
                return PushEventParams(parcel.readString())
            }

            override fun newArray(size: Int): Array<out PushEventParams?> =
                arrayOfNulls(size)

        }

        /**
         * A push without a cid key yields null, which still travels through the parcel and the
         * bundle.
         */
        fun fromRemoteMessage(message: RemoteMessage) =
            PushEventParams(cid = message.data["cid"])
    }
}
