/*
 * Connects a consent library to the app. It builds the library UI for an activity and loads
 * messages or the privacy manager on request. It turns library callbacks into ConsentEvent values
 * on one shared stream. As a lifecycle observer, it creates the UI when an AppCompatActivity owner
 * reaches onCreate, and it disposes the UI and detaches on onDestroy. Given consent is both
 * emitted and handed to the repository for storage.
 */
package app.consent2

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.creation.SpConfig
import com.jakewharton.rxrelay3.PublishRelay
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.makeConsentLib
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import io.reactivex.rxjava3.core.Observable

class ConsentManager(
    private val config: SpConfig,
    private val consentRepository: ConsentRepository,
    private val authId: String
) : DefaultLifecycleObserver {

    /**
     * Null until initUi runs and again after disposeUi; loadMessage and showPreferenceCenter throw
     * while it is null.
     */
    private var consentUi: SpConsentLib? = null
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * A PublishRelay keeps no history, so events pushed while nobody subscribes are dropped;
     * publish().refCount() shares one upstream subscription among all subscribers.
     */
    private val eventSubject = PublishRelay.create<ConsentEvent>()
    val events: Observable<ConsentEvent> = eventSubject
        .publish()
        .refCount()

    fun initUi(activity: AppCompatActivity) {
        consentUi = makeConsentLib(config, activity, ConsentCallback())
    }

    fun disposeUi() {
        consentUi?.dispose()
        consentUi = null
    }

    fun attachLifecycle(lifecycleOwner: LifecycleOwner) {
        // Unregisters from any previous owner first, so callbacks never arrive from two
        // lifecycles. A newly added observer is brought up to the states already reached, so
        // attaching an already created activity still runs onCreate and initUi.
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
        // Fails while no UI exists, such as before the owner's onCreate or after onDestroy.
        val ui = consentUi ?: throw IllegalArgumentException("Must call initManager with an AppCompatActivity first!")
        ui.loadMessage(authId)
    }

    fun showPreferenceCenter() {
        val ui = consentUi ?: throw IllegalArgumentException("Must call initManager with an AppCompatActivity first!")
        ui.loadPrivacyManager("PRIVACY_MANAGER_ID", PMTab.PURPOSES, CampaignType.GDPR)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Owners that are not an AppCompatActivity get no UI, so later loadMessage calls throw.
        val activity = owner as? AppCompatActivity ?: return
        initUi(activity)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The UI is released before the observer is removed.
        disposeUi()
        detachLifecycle()
    }

    /**
     * As an inner class it pushes straight into the manager's eventSubject; the callbacks with
     * empty bodies emit nothing.
     */
    private inner class ConsentCallback: SpClient {
        override fun onSpFinished(gdprConsent: SPConsents) {
        }

        override fun onError(error: Throwable) {
            eventSubject.accept(ConsentEvent.ConsentError(error))
        }

        override fun onNativeMessageReady(message: MessageStructure, controller: NativeMessageController) {
        }

        override fun onAction(view: View, action: ConsentAction): ConsentAction {
            // Return the action without modifying.
            return action
        }

        override fun onNoIntentActivitiesFound(action: String) {
        }

        override fun onUIFinished(activity: View) {
            eventSubject.accept(ConsentEvent.DismissConsentUI(activity))
        }

        override fun onConsentReady(consent: SPConsents) {
            val consents = consent.toConsents()
            // The event is published before saving, so subscribers can see consent before the
            // store holds it.
            eventSubject.accept(ConsentEvent.ConsentGiven(consents))
            consentRepository.saveConsents(consents)
        }

        override fun onUIReady(view: View) {
            eventSubject.accept(ConsentEvent.PresentConsentUI(view))
        }
    }
}

/**
 * Missing GDPR data gives an empty string, an empty set and false. An opt-ins value of "10" starts
 * with '1' and gives true, while "01" or an empty string gives false.
 */
private fun SPConsents.toConsents() = Consents(
    consentString = gdpr?.consent?.euconsent.orEmpty(),
    acceptedCategories = gdpr?.consent?.acceptedCategories?.toSet().orEmpty(),
    // The first character of the TCF special feature opt-ins marks geolocation consent.
    isGeoLocationAccepted = (gdpr?.consent?.tcData?.get("IABTCF_SpecialFeaturesOptIns") as? String)?.getOrNull(0) == '1'
)
