/*
 * Storage contract to save a Consents value and observe stored consent over time.
 */
package app.consent2

import io.reactivex.rxjava3.core.Observable

interface ConsentStore {
    fun saveConsents(consents: Consents)
    fun observeConsents(): Observable<Consents>
}
