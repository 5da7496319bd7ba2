package mgp

import androidx.lifecycle.LiveData
import app.mgp.MgpData
import data.QResource

interface PlayerControls {

    /** The current state of this player. */
    fun observeState(): LiveData<QResource<MgpData>>

    fun loadSource(source: String)

    /** Play the media. */
    fun play()

    /** Pause the media. */
    fun pause()

    /**
     * Suspending calls must be made from a coroutine or another suspend function.
     */
    suspend fun playSong(songId: Long): Unit

    suspend fun skipToNext()

    /** Releases the connection and subscriptions when the owner is cleared. */
    fun onCleared()
}
