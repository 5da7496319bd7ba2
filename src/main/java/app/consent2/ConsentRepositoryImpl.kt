/*
 * Passes consent reads and writes straight to a ConsentStore, reusing one stream taken from the
 * store at construction.
 */
package app.consent2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class ConsentRepositoryImpl(private val consentStore: ConsentStore) : ConsentRepository {

    private val consentsObservable = consentStore.observeConsents()

    override fun observeConsents(): Observable<Consents> {
        return consentsObservable
    }

    override fun saveConsents(consents: Consents) {
        consentStore.saveConsents(consents)
    }

    override fun firstConsents(): Single<Consents> {
        // Fails with NoSuchElementException if the stream completes without emitting.
        return observeConsents().firstOrError()
    }
}
