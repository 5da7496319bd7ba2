/*
 * Gives Google Tag Manager a custom variable: the isCoreAccepted flag of the first consents
 * result, returned as the string true or false.
 */
package nl.garnolin.gtm.providers

import com.google.android.gms.tagmanager.CustomVariableProvider
import app.consent2.ConsentRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AnalyticsConsentProvider: CustomVariableProvider, KoinComponent {

    /**
     * Koin resolves this lazily, on the first getValue call.
     */
    private val consent by inject<ConsentRepository>()

    override fun getValue(params: MutableMap<String, Any>): String {
        return consent.firstConsents().blockingGet().isCoreAccepted.toString()
    }
}
