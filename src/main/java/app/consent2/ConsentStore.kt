package app.consent2

import om.n_2

/**
 * Consents are saved whole; there is no per-field update.
 */
interface ConsentStore {
    fun saveConsents(consents: Consents)
    fun observeConsents(): n_2<Consents>
}
