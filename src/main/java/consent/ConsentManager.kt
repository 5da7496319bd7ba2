/*
 * update stores the consent, then tells each registered listener, then reports a consent-changed
 * info to the response listener if there is one.
 */
package consent

import be.pellatix.tracking.base.model.TrackingConsent
import be.pellatix.tracking.base.model.TrackingResponse
import sdk.ResponseListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tracking SDK's consent: none until the app sets one, which counts as anonymous.
 */
class ConsentManager(private val responseListener: ResponseListener?) : ConsentReader {

    /**
     * Volatile so reads on other threads see the latest update.
     */
    @Volatile
    private var consent: TrackingConsent? = null
    private val listeners = CopyOnWriteArrayList<ConsentListener>()

    /**
     * No consent yet, or snowplowAllowed false or null, counts as anonymous.
     */
    override val isAnonymous: Boolean get() = consent?.snowplowAllowed != true

    override fun readConsent(): TrackingConsent? = consent

    override fun addListener(listener: ConsentListener) {
        listeners += listener
    }

    fun update(trackingConsent: TrackingConsent) {
        consent = trackingConsent
        listeners.forEach { it.onConsentChanged(trackingConsent) }
        responseListener?.onResponse(TrackingResponse.Info.ConsentChanged)
    }
}
