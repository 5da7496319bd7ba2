// Stand-in for SourcePoint CMP's consent models (SPConsents, SPGDPRConsent, GDPRConsent; not served here).
package com.sourcepoint.cmplibrary.model.exposed

data class GDPRConsent(
    val euconsent: String = "",
    val acceptedCategories: List<String> = emptyList(),
    val tcData: Map<String, Any?> = emptyMap()
)

data class SPGDPRConsent(val consent: GDPRConsent)

data class SPConsents(val gdpr: SPGDPRConsent? = null)
