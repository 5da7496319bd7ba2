/*
 * Relays consent events from the consent manager into LiveData that the UI observes, and passes
 * dialog requests on to that manager. The subscription is opened once when the view model is built
 * and is disposed in onCleared, so events stop reaching the LiveData after the view model is
 * cleared.
 */
package app.consent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.consent2.ConsentEvent
import app.consent2.ConsentManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class ConsentViewModel(private val consentManager: ConsentManager) : ViewModel() {

    private val consentState = MutableLiveData<ConsentEvent>()
    private val disposable: Disposable

    init {
        // Switching to the main thread is required because LiveData.setValue throws when it is
        // called from any other thread.
        disposable = consentManager.events.observeOn(AndroidSchedulers.mainThread())
            .subscribe { event: ConsentEvent -> consentState.setValue(event) }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the subscription so the manager no longer holds this view model's LiveData
        // after clearing.
        disposable.dispose()
    }

    fun getConsentState(): LiveData<ConsentEvent> {
        return consentState
    }

    fun showConsentDialog(activity: AppCompatActivity) {
        consentManager.attach(activity)
    }

    fun resetConsent() {
        consentManager.showPreferenceCenter()
    }
}
