package consent

import app.consent2.ConsentRepository
import app.consent2.Consents
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.disposables.Disposable
import rm.d_2
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

class ConsentSync(
    private val consentRepository: ConsentRepository,
    private val logger: AppEventsLogger
) : ConsentSyncStarter {

    private var disposable: Disposable = d_2.a()

    override fun observeConsents() {
        disposable = consentRepository
            .observeConsents()
            .j { consents -> updateFacebookSdk(consents) }
    }

    fun trackAppOpen() {
        logger.b("custom_app_open")
    }

    /**
     * Settings are written only when they differ from the current value. FacebookSdk.j() runs only with
     * consent while FacebookSdk.C() is false, and FacebookSdk.C() is read again afterwards because that call may
     * change it.
     */
    private fun updateFacebookSdk(consents: Consents) {
        val vendorConsent = consents.isVendorAccepted2()
        if (vendorConsent != FacebookSdk.o()) {
            FacebookSdk.T(vendorConsent)
        }
        if (vendorConsent && !FacebookSdk.C()) {
            FacebookSdk.j()
        }
        if (FacebookSdk.C()) {
            if (vendorConsent != FacebookSdk.p()) {
                FacebookSdk.U(vendorConsent)
            }
            if (vendorConsent != FacebookSdk.k()) {
                FacebookSdk.S(vendorConsent)
            }
            trackAppOpen()
        }
    }
}
