// Stand-in for ExoPlayer's cast extension SessionAvailabilityListener (com.google.android.exoplayer:extension-cast, not served here).
package com.google.android.exoplayer2.ext.cast

interface SessionAvailabilityListener {
    fun onCastSessionAvailable()
    fun onCastSessionUnavailable()
}
