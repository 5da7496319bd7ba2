/*
 * Wraps a consent library instance that exists only while an AppCompatActivity is bound, and turns
 * its callbacks into a stream of ConsentStatus values. bindToActivity attaches this object to the
 * activity's lifecycle. When the override of c receives an AppCompatActivity, it builds the
 * library with a ConsentCallback, and onDestroy disposes it and detaches. ConsentCallback pushes
 * Error, Success, UiShown and UiHidden statuses into consentStatusSubject, which consentStatus
 * exposes, and saves each successful ConsentData through consentRepository.
 */
package nl.teltetro.data.user.consent

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.creation.SpConfig
import io.reactivex.Observable

class ConsentManager(private val config: SpConfig, private val consentRepository: ConsentRepository, private val authId :String) : DefaultLifecycleObserver {


    private val consentStatusSubject: d.f.a.c_2<ConsentStatus> = d.f.a.c_2.k0()
    private val consentStatusStream: Observable<ConsentStatus> = consentStatusSubject.D()

    /**
     * Each read returns the same stream object built at construction.
     */
    val consentStatus: Observable<ConsentStatus> get() = consentStatusStream

    /**
     * Null before an AppCompatActivity reaches c and again after onDestroy.
     */
    private var consentLib: d.k.a.c_2? = null
    /**
     * The owner this object is attached to, kept so a later bind or onDestroy can detach from it.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    private fun disposeConsentLib() {
        consentLib?.d()
        consentLib = null
    }

    private fun unregisterLifecycleOwner() {
        lifecycleOwner?.lifecycle?.c(this)
        lifecycleOwner = null
    }

    // The consent library can only be created for an AppCompatActivity
    override fun c(owner: LifecycleOwner) {
        super.c(owner)
        val activity = owner as? AppCompatActivity ?: return
        initConsentLib(activity)
    }

    fun bindToActivity(activity: AppCompatActivity) {
        registerLifecycleOwner(activity)
    }

    fun linkAuthId() {
        // Throws IllegalArgumentException whenever consentLib is null, so this call must come
        // after the library is built and before onDestroy.
        consentLib?.e(authId)
            ?: throw IllegalArgumentException("Must call initManager with an AppCompatActivity first!")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Once the library is dropped, linkAuthId and showConsentDialog throw until c builds a new
        // one.
        disposeConsentLib()
        unregisterLifecycleOwner()
    }

    fun showConsentDialog() {
        // Uses the same null check as linkAuthId and opens the dialog on the PURPOSES tab.
        consentLib?.f(
            "YOUR_PRIVACY_MANAGER_ID",
            PMTab.PURPOSES,
            d.k.a.k.a.GDPR
        ) ?: throw IllegalArgumentException("Must call initManager with an AppCompatActivity first!")
    }

    private fun initConsentLib(activity: AppCompatActivity) {
        val callback = ConsentCallback()
        consentLib = d.k.a.i.b_2.a(config, activity, callback)
    }

    private fun registerLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // Unregister old lifecycle owner before adding new one
        this.lifecycleOwner?.lifecycle?.c(this)
        lifecycleOwner.lifecycle.a(this)
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * A null anywhere in either accessor chain falls back to an empty string or an empty set, so
     * neither ConsentData argument is null.
     */
    private fun toConsentData(consent: SPConsents): ConsentData {
        return ConsentData(
            consent.b()?.a()?.b() ?: "",
            consent.b()?.a()?.a()?.toSet() ?: emptySet()
        )
    }

    /**
     * Inner, so it can reach this manager's subject, toConsentData and consentRepository.
     */
    inner class ConsentCallback : d.k.a.b_2 {
        override fun a(error: Throwable) {
            consentStatusSubject.h(ConsentStatus.Error(error))
        }

        override fun c(consent: SPConsents) {
            val consentData = toConsentData(consent)
            // The status is emitted before the save, so subscribers see Success even if saving
            // throws.
            consentStatusSubject.h(ConsentStatus.Success(consentData))
            consentRepository.save(consentData)
        }

        override fun e(view: View) {
            consentStatusSubject.h(ConsentStatus.UiShown(view))
        }

        override fun i(view: View) {
            consentStatusSubject.h(ConsentStatus.UiHidden(view))
        }

        /**
         * The remaining callbacks do nothing, and f hands the action back unchanged.
         */
        override fun b(sPConsents: SPConsents) = Unit
        override fun d(url: String) = Unit

        override fun f(view: View, consentAction: ConsentAction): ConsentAction {
            return consentAction
        }

        override fun g(
            message: d.k.a.h.h.b_2,
            messageController: d.k.a.a
        ) = Unit
    }
}
