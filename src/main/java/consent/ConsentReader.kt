package consent

import be.pellatix.tracking.base.model.TrackingConsent

/**
 * What the trackers read of the consent the app last set, and how they follow its changes.
 */
interface ConsentReader {
    val isAnonymous: Boolean
    fun readConsent(): TrackingConsent?
    fun addListener(listener: ConsentListener)
}

fun interface ConsentListener {
    fun onConsentChanged(consent: TrackingConsent?)
}
