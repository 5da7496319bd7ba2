package app.consent2

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import ll.n_2

class ConsentManager(
    private val config: n_2,
    private val consentRepository: ConsentRepository,
    private val authId: String
) : DefaultLifecycleObserver {

    private var consentUi: vk.c_2? = null
    private var lifecycleOwner: LifecycleOwner? = null

    private val eventSubject = ti.c_2.Z<ConsentEvent>()
    val events: om.n_2<ConsentEvent> = eventSubject
        .y()
        .o()

    fun initUi(activity: AppCompatActivity) {
        consentUi = bl.b_2.a(config, activity, ConsentCallback())
    }

    fun disposeUi() {
        consentUi?.a()
        consentUi = null
    }

    fun attachLifecycle(lifecycleOwner: LifecycleOwner) {
        // The observer leaves the previous owner before joining the new one, so it is never
        // registered twice. Re-attaching the same owner leaves a single registration.
        this.lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner.lifecycle.addObserver(this)
        this.lifecycleOwner = lifecycleOwner
    }

    fun detachLifecycle() {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
    }

    fun attach(activity: AppCompatActivity) {
        attachLifecycle(activity)
    }

    fun loadMessage() {
        // This throws until initUi has run, and throws again after disposeUi or onDestroy.
        val ui = consentUi ?: throw IllegalArgumentException("Must call initManager with an AppCompatActivity first!")
        ui.b(authId)
    }

    fun showPreferenceCenter() {
        val ui = consentUi ?: throw IllegalArgumentException("Must call initManager with an AppCompatActivity first!")
        ui.c("PRIVACY_MANAGER_ID", kl.p_2.PURPOSES, jl.a_2.GDPR)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The UI is built only for an AppCompatActivity owner. Any other owner leaves consentUi
        // null, so loadMessage and showPreferenceCenter throw.
        val activity = owner as? AppCompatActivity ?: return
        initUi(activity)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The UI is disposed before detaching, so the manager can later attach to a fresh
        // activity.
        disposeUi()
        detachLifecycle()
    }

    private inner class ConsentCallback: vk.b_2 {
        override fun a(gdprConsent: SPConsents) {
        }

        override fun b(error: Throwable) {
            eventSubject.accept(ConsentEvent.ConsentError(error))
        }

        override fun c(message: zk.b_2, controller: vk.a_2) {
        }

        override fun e(view: View, action: kl.h_2): kl.h_2 {
            // Return the action without modifying.
            return action
        }

        override fun f(action: String) {
        }

        override fun g(activity: View) {
            eventSubject.accept(ConsentEvent.DismissConsentUI(activity))
        }

        override fun h(consent: SPConsents) {
            // ConsentGiven is emitted before the consents are saved. Subscribers may therefore
            // react before the store holds the new values.
            val consents = consent.toConsents()
            eventSubject.accept(ConsentEvent.ConsentGiven(consents))
            consentRepository.saveConsents(consents)
        }

        override fun i(view: View) {
            eventSubject.accept(ConsentEvent.PresentConsentUI(view))
        }
    }
}

/**
 * Absent parts become "" or an empty set. Geolocation is true only when the value is a String
 * starting with '1'; "10" gives true, while "" or a missing key gives false.
 */
private fun SPConsents.toConsents() = Consents(
    consentString = b()?.a()?.c().orEmpty(),
    acceptedCategories = b()?.a()?.b()?.toSet().orEmpty(),
    // The first character of the TCF special feature opt-ins marks geolocation consent.
    isGeoLocationAccepted = (b()?.a()?.a()?.get("IABTCF_SpecialFeaturesOptIns") as? String)?.getOrNull(0) == '1'
)
