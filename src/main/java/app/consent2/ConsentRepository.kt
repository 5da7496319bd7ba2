/*
 * Contract for reading consent as a stream or as a single value, and for saving it.
 */
package app.consent2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface ConsentRepository {
    fun observeConsents(): Observable<Consents>
    fun saveConsents(consents: Consents)
    fun firstConsents(): Single<Consents>
}
