/*
 * Sealed set of events the consent manager emits: given consent, errors, and consent views to show
 * or dismiss.
 */
package app.consent2

import android.view.View

sealed class ConsentEvent {
    data class ConsentGiven(val consents: Consents) : ConsentEvent()
    data class ConsentError(val error: Throwable) : ConsentEvent()
    data class PresentConsentUI(val view: View) : ConsentEvent()
    data class DismissConsentUI(val view: View) : ConsentEvent()
}
