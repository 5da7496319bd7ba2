/*
 * Follows the cast connection state across activity lifecycles and passes connected or
 * disconnected to the player manager. Each created activity replaces the stored listener with a
 * fresh one, and only the last destroyed activity unregisters it.
 */
package app.player

import android.app.Activity
import android.os.Bundle
import app.extensions.ActivityLifecycleAdapter
import app.extensions.castContextOrNull
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener

class CastStateCallbacks
constructor(private val playerManager: PlayerManager) : ActivityLifecycleAdapter() {

	private var castStateListener: CastStateListener? = null
	private var liveActivities = 0

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
		liveActivities++
		castStateListener?.let { activity.castContextOrNull()?.removeCastStateListener(it) }
		CastStateListener { updateCastState(it) }.apply {
			castStateListener = this
		}.run {
			activity.castContextOrNull()?.addCastStateListener(this)
		}
	}

	override fun onActivityDestroyed(activity: Activity) {
		// With two activities alive, one destruction drops the count from 2 to 1 and returns, so
		// the listener stays registered.
		if (--liveActivities > 0) return
		castStateListener?.let { listener ->
			activity.castContextOrNull()?.removeCastStateListener(listener)
		} ?: return
	}

	private fun updateCastState(state: Int) {
		// CONNECTING is reported as connected, just like CONNECTED.
		playerManager.setCastConnected(
			connected = listOf(CastState.CONNECTED, CastState.CONNECTING).contains(state)
		)
	}
}
