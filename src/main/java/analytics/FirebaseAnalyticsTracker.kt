/*
 * Sends app analytics to Firebase Analytics. Each specific log method builds a small bundle and
 * passes it through logEvent, which is the only place Firebase logEvent is called, so the account
 * id, the millisecond timestamp and the sign-in state are added there once for every event. The
 * user id from the session store is applied at construction and can be replaced later through
 * setUserId.
 */
package analytics

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import be.joefm.app.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.extensions.isNetworkConnected
import app.push.NotificationType
import app.session.UserSessionStore
import java.util.Calendar
import timber.log.Timber
import com.google.firebase.installations.FirebaseInstallations

/**
 * Implementation of [AnalyticsTracker] using firebase analytics
 *
 * the following parameters will automatically be sent with all events
 * * account id
 * * timestamp
 * * authentication status
 *
 */

internal class FirebaseAnalyticsTracker(
    private val context: Context,
    private val userStore: UserSessionStore
) : AnalyticsTracker {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    init {
        setUserId(userStore.getUserInfo()?.uid)
    }

    override fun logEvent(eventName: String, bundle: Bundle?) {
        // The caller's bundle is reused and changed in place when one is given, and any existing
        // account_id, timestamp or authentication_status keys are overwritten; with no user info,
        // account_id is an empty string rather than missing.
        val extraParametersBundle = (bundle ?: Bundle()).apply {
            this.putString("account_id", userStore.getUserInfo()?.uid ?: "")
            this.putLong("timestamp", Calendar.getInstance().timeInMillis)
            this.putBoolean("authentication_status", userStore.isSignedIn())
        }
        firebaseAnalytics.logEvent(eventName, extraParametersBundle)
        Timber.d("Logging event : $eventName with parameters $extraParametersBundle")
    }

    override fun logNotificationSetting(isEnabled: Boolean, notificationType: NotificationType) {
        val bundle = bundleOf(
            "notification_type" to notificationType.value
        )
        val eventName = if (isEnabled)
            "accept_notifications"
        else "refuse_notifications"
        logEvent(eventName, bundle)
    }

    override fun logError(message: String?) {
        // A null message falls back to localized text: the network dialog title when connectivity
        // is false or unknown (null), otherwise the default error message.
        val errorMessage = message ?: if (context.isNetworkConnected() != true) {
            context.getString(R.string.network_dialog_title)
        } else {
            context.getString(R.string.default_error_message)
        }

        val bundle = bundleOf(
            "error_message" to errorMessage
        )
        logEvent("app_error", bundle)
    }

    override fun setUserId(userId: String?) {
        firebaseAnalytics.setUserId(userId)
        firebaseAnalytics.setUserProperty("account_id", userId)
        // The installation id arrives asynchronously, so instance_id is set only after the task
        // succeeds, and nothing is set if it fails.
        FirebaseInstallations.getInstance().id.addOnSuccessListener {
            firebaseAnalytics.setUserProperty("instance_id", it)
            Timber.d("Logging user : $userId with Firebase id $it")
        }
    }

    override fun logFilterSelected(id: Int?, name: String?) {
        // A null id goes through toString and becomes the text "null".
        val bundle = bundleOf(
            "selected_filter_id" to id.toString(),
            "selected_filter_name" to name
        )
        logEvent(
            "select_filter", bundle
        )
    }

    /**
     * Adds screen_name to the given extras, changing them in place, or to a new bundle, and logs
     * the result as a screenview event.
     */
    override fun logScreen(screenName: String?, extras: Bundle?) {
        (extras ?: Bundle()).apply {
            putString("screen_name", screenName)
        }
            .also {
                logEvent("screenview", it)
            }
    }

    companion object
}
