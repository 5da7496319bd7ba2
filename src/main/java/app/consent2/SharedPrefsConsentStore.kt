/*
 * Persists consent in three SharedPreferences entries and exposes them as one RxJava 3 stream.
 * Each entry is wrapped as an rx-preferences Preference. Its change stream is bridged to RxJava 3
 * and merged with combineLatest. saveConsents writes all three keys in a single edit, and those
 * streams then report the change.
 */
package app.consent2

import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import hu.akarnokd.rxjava3.bridge.RxJavaBridge

/**
 * A simple consent store backed by shared preferences.
 */
class SharedPrefsConsentStore(private val sharedPrefs: SharedPreferences): ConsentStore {

    private val rxPrefs = RxSharedPreferences.create(sharedPrefs)

    companion object {
        private const val KEY_CONSENTS_STRING = "KEY_CONSENTS_STRING"
        private const val KEY_ACCEPTED_CATEGORIES = "KEY_ACCEPTED_CATEGORIES"
        const val KEY_IS_GEOLOCATION_ACCEPTED = "KEY_IS_GEOLOCATION_ACCEPTED"
    }

    private val consentsString: Preference<String> = rxPrefs.getString(KEY_CONSENTS_STRING, "")

    private val acceptedCategories: Preference<Set<String>> = rxPrefs.getStringSet(KEY_ACCEPTED_CATEGORIES, emptySet())

    private val geolocationAccepted: Preference<Boolean> = rxPrefs.getBoolean(KEY_IS_GEOLOCATION_ACCEPTED, false)

    /**
     * combineLatest emits only after all three streams have emitted, and again whenever any of
     * them changes, so one save can produce several emissions.
     */
    private val consentsObservable = Observable.combineLatest(
        RxJavaBridge.toV3Observable(consentsString.asObservable()),
        RxJavaBridge.toV3Observable(acceptedCategories.asObservable()),
        RxJavaBridge.toV3Observable(geolocationAccepted.asObservable()),
        ConsentCombiner<String, Set<String>, Boolean, Consents>()
    ).map {
        // The combined value is not used here: every field is re-read with get(), so each emission
        // carries the values stored at that moment.
        Consents(
            consentString = consentsString.get(),
            acceptedCategories = acceptedCategories.get(),
            isGeoLocationAccepted = geolocationAccepted.get()
        )
    }


    override fun observeConsents(): Observable<Consents> {
        return consentsObservable
    }

    /**
     * apply() changes the in-memory values at once and writes them to disk asynchronously.
     */
    override fun saveConsents(consents: Consents) {
        consents.run {
            // The three values are written together in one edit.
            sharedPrefs.edit()
                .putString(KEY_CONSENTS_STRING, consentString)
                .putStringSet(KEY_ACCEPTED_CATEGORIES, acceptedCategories)
                .putBoolean(KEY_IS_GEOLOCATION_ACCEPTED, isGeoLocationAccepted)
                .apply()
        }
    }

    private fun setConsentsString(value: String) {
        consentsString.set(value)
    }

    private fun setAcceptedCategories(value: Set<String>) {
        acceptedCategories.set(value)
    }

    private fun setGeolocationAccepted(value: Boolean) {
        geolocationAccepted.set(value)
    }

    /**
     * Builds Consents from the three values to fit Function3; the cast to R is unchecked, so it
     * holds only when R is Consents.
     */
    private class ConsentCombiner<T1 : Any, T2 : Any, T3 : Any, R : Any>: Function3<T1, T2, T3, R> {
        @Suppress("UNCHECKED_CAST") // Unfortunately the interface we need to implement returns R
        override fun apply(t1: T1, t2: T2, t3: T3): R {
            return Consents(
                consentString = t1 as String,
                acceptedCategories = t2 as Set<String>,
                isGeoLocationAccepted = t3 as Boolean
            ) as R
        }
    }
}
