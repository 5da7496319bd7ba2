package app.consent2

import om.n_2
import om.t_2

class ConsentRepositoryImpl(private val consentStore: ConsentStore) : ConsentRepository {

    /**
     * This is fetched once at construction, so every caller receives the same object from the
     * store.
     */
    private val consentsObservable = consentStore.observeConsents()

    override fun observeConsents(): n_2<Consents> {
        return consentsObservable
    }

    override fun saveConsents(consents: Consents) {
        consentStore.saveConsents(consents)
    }

    override fun firstConsents(): t_2<Consents> {
        return observeConsents().v()
    }
}
