/*
 * Supplies a Tag Manager variable: it blocks until the first consent state is available, then
 * returns that state's isVendorAccepted1 flag as a string.
 */
package nl.garnolin.gtm.providers

import com.google.android.gms.tagmanager.CustomVariableProvider
import app.consent2.ConsentRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SocialMediaConsentProvider : CustomVariableProvider, KoinComponent {

    private val consent: ConsentRepository by inject()

    override fun getValue(params: MutableMap<String, Any?>): String? {
        return consent.firstConsents().blockingGet().isVendorAccepted1.toString()
    }
}
