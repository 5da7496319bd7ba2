// Stand-in for media3-cast's SessionAvailabilityListener (androidx.media3:media3-cast is served only at 1.10.0, which needs a newer media3 than 1.4.1).
package androidx.media3.cast

interface SessionAvailabilityListener {
    fun onCastSessionAvailable()
    fun onCastSessionUnavailable()
}
