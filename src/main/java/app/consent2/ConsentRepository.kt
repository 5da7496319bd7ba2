package app.consent2

import om.n_2
import om.t_2

/**
 * ConsentManager saves through this after every ConsentGiven it emits.
 */
interface ConsentRepository {
    fun observeConsents(): n_2<Consents>
    fun saveConsents(consents: Consents)
    fun firstConsents(): t_2<Consents>
}
