/*
 * Applies the user's vendor consent to the Facebook SDK each time the consent stream emits. The
 * SDK settings are turned on or off to match that consent. When the SDK ends up fully initialised,
 * a custom app-open event is logged. observeConsents must be called before any of this happens.
 */
package consent

import app.consent2.ConsentRepository
import app.consent2.Consents
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.disposables.Disposable
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

class ConsentSync(
    private val consentRepository: ConsentRepository,
    private val logger: AppEventsLogger
) : ConsentSynchronizer {

    /**
     * Starts as an already-disposed placeholder and is replaced by the subscription made in
     * observeConsents.
     */
    private var disposable: Disposable = Disposable.disposed()

    override fun observeConsents() {
        disposable = consentRepository
            .observeConsents()
            .subscribeBy { consents -> updateFacebookSdk(consents) }
    }

    fun trackAppOpen() {
        logger.logEvent("custom_app_open")
    }

    /**
     * Settings are written only when they differ from the current value. FacebookSdk.fullyInitialize() runs only with
     * consent while FacebookSdk.isFullyInitialized() is false, and isFullyInitialized() is read again afterwards because that call may
     * change it.
     */
    private fun updateFacebookSdk(consents: Consents) {
        val vendorConsent = consents.isVendorAccepted2
        if (vendorConsent != FacebookSdk.getAutoInitEnabled()) {
            FacebookSdk.setAutoInitEnabled(vendorConsent)
        }
        if (vendorConsent && !FacebookSdk.isFullyInitialized()) {
            FacebookSdk.fullyInitialize()
        }
        if (FacebookSdk.isFullyInitialized()) {
            if (vendorConsent != FacebookSdk.getAutoLogAppEventsEnabled()) {
                FacebookSdk.setAutoLogAppEventsEnabled(vendorConsent)
            }
            if (vendorConsent != FacebookSdk.getAdvertiserIDCollectionEnabled()) {
                FacebookSdk.setAdvertiserIDCollectionEnabled(vendorConsent)
            }
            // This runs on every emission that finds the SDK fully initialised, including when
            // consent is false after an earlier initialisation.
            trackAppOpen()
        }
    }
}
