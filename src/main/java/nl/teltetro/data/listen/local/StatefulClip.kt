/*
 * Pairs a Clip with a NorneNorState and parcels both into one stream, writing the clip's fields
 * first and then the state's. createFromParcel reads them back in that same order.
 */
package nl.teltetro.data.listen.local

import android.os.Parcel
import android.os.Parcelable
import nl.teltetro.ui.player.player.NorneNorState

data class StatefulClip(
    val clip: Clip,
    val playbackState: NorneNorState
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            clip.writeToParcel(this, flags)
            // The state must come after the clip's fields, because createFromParcel reads the
            // state only after a full Clip.
            playbackState.writeToParcel(this, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<StatefulClip> {
        override fun createFromParcel(parcel: Parcel): StatefulClip {
            return StatefulClip(
                Clip.createFromParcel(parcel),
                NorneNorState.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<StatefulClip?> {
            return arrayOfNulls(size)
        }
    }
}
