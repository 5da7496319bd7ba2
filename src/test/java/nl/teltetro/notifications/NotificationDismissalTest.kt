package nl.teltetro.notifications

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import be.joefm.app.R
import com.google.firebase.messaging.RemoteMessage
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Below API 24 the app stacks push messages into one inbox notification, "<app> (n)"; swiping it
 * away fires its delete intent, and the manifest's NotificationDeletionReceiver empties the stack,
 * so the next message starts a fresh count.
 */
@RunWith(AppRunner::class)
class NotificationDismissalTest {

    @Test
    fun dismissingTheInboxNotificationStartsAFreshCount() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(QMessagingService::class.java).create().get()
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val name = app.getString(R.string.app_name)
        fun push(body: String): Notification {
            service.onMessageReceived(RemoteMessage.Builder("fcm").addData("body", body).addData("type", "poll").build())
            return manager.getNotification(null, 0)
        }

        // Only the inbox path reads the SDK level; the host runs API 35, so the message sees 23.
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.M)
        try {
            push("Doe mee")
            val stacked = push("Stem nu")
            assertEquals("$name (2)", stacked.extras.getString(Notification.EXTRA_TITLE))

            stacked.deleteIntent.send()
            idleUntil { true }
            assertEquals(name, push("Laatste kans").extras.getString(Notification.EXTRA_TITLE))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
