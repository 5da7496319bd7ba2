/*
 * Supplies a Tag Manager variable that says whether all vendors are accepted, read from the first
 * consent state by blocking the calling thread, as a string.
 */
package nl.garnolin.gtm.providers

import com.google.android.gms.tagmanager.CustomVariableProvider
import app.consent2.ConsentRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TargetedAdvertisingConsentProvider : CustomVariableProvider, KoinComponent {

    private val consent: ConsentRepository by inject()

    override fun getValue(params: MutableMap<String, Any?>): String? {
        return consent.firstConsents().blockingGet().isAllVendorsAccepted.toString()
    }
}
