/*
 * Declares the analytics operations the app calls: generic events with optional bundles,
 * notification choices, errors, user identity, filter choices and screen views.
 */
package analytics

import android.os.Bundle
import app.push.NotificationType

interface AnalyticsTracker {

    fun logEvent(eventName: String, bundle: Bundle? = null)
    fun logNotificationSetting(isEnabled: Boolean, notificationType: NotificationType)
    fun logError(message: String?)
    fun setUserId(userId: String?)
    fun logFilterSelected(id: Int?, name: String?)
    fun logScreen(screenName: String?, extras: Bundle? = null)
}
