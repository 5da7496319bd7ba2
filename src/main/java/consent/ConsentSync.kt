package consent

import app.consent2.ConsentRepository
import app.consent2.Consents
import nn.j
import rm.c_2
import rm.d_2
import ta.s_2
import ua.o_2

class ConsentSync(
    private val consentRepository: ConsentRepository,
    private val logger: o_2
) : ConsentSyncStarter {

    private var disposable: c_2 = d_2.a()

    override fun observeConsents() {
        disposable = consentRepository
            .observeConsents()
            .j { consents -> updateFacebookSdk(consents) }
    }

    fun trackAppOpen() {
        logger.b("custom_app_open")
    }

    /**
     * Settings are written only when they differ from the current value. s_2.j() runs only with
     * consent while s_2.C() is false, and s_2.C() is read again afterwards because that call may
     * change it.
     */
    private fun updateFacebookSdk(consents: Consents) {
        val vendorConsent = consents.isVendorAccepted2()
        if (vendorConsent != s_2.o()) {
            s_2.T(vendorConsent)
        }
        if (vendorConsent && !s_2.C()) {
            s_2.j()
        }
        if (s_2.C()) {
            if (vendorConsent != s_2.p()) {
                s_2.U(vendorConsent)
            }
            if (vendorConsent != s_2.k()) {
                s_2.S(vendorConsent)
            }
            trackAppOpen()
        }
    }
}
