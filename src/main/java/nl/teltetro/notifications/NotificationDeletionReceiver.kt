/*
 * Clears QMessagingService's stored notification bodies on each broadcast, which the combined
 * notification's delete intent sends.
 */
package nl.teltetro.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationDeletionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        QMessagingService.clearNotificationBodies()
    }
}
