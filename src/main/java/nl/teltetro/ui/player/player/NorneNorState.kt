/*
 * Holds a parcelable snapshot of player state: an id, a casting flag, minutes left and progress in
 * milliseconds. audioState is not written to the parcel, so a copy read back through
 * createFromParcel carries the AudioStateIdle default.
 */
package nl.teltetro.ui.player.player

import android.os.Parcel
import android.os.Parcelable
import data.AudioState
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class NorneNorState(
  val id: String = "",
  val isCasting: Boolean = false,
  @IgnoredOnParcel val audioState: AudioState = AudioState.AudioStateIdle,
  val minutesLeft: Long = 0,
  val progressMs: Long = 0
) : Parcelable {
  companion object {
    /** Reads what the generated writeToParcel wrote, through the generated CREATOR. */
    @Suppress("UNCHECKED_CAST")
    fun createFromParcel(parcel: Parcel): NorneNorState =
      (NorneNorState::class.java.getField("CREATOR").get(null) as Parcelable.Creator<NorneNorState>).createFromParcel(parcel)
  }
}
