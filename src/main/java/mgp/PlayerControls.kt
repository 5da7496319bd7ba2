package mgp

import androidx.lifecycle.LiveData
import app.mgp.MgpData
import data.QResource

interface PlayerControls {

    /** The current MGP state. */
    fun observeState(): LiveData<QResource<MgpData>>

    fun selectStation(stationId: String)

    /** Disconnects and drops the subscriptions. */
    fun release()

    /** Disconnects from the MGP socket. */
    fun disconnect()

    /**
     * Suspending calls must be made from a coroutine or another suspend function.
     */
    suspend fun vote(songId: Long): Unit

    suspend fun observeMgp()

    /** Releases the connection and subscriptions when the owner is cleared. */
    fun onCleared()
}
