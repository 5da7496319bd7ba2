package nl.teltetro.notifications

import android.app.Application
import android.app.Notification
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.standInServers
import nl.teltetro.ui.login.signInOnTheProfile
import nl.teltetro.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A new push token, as FCM hands it to the app's messaging service, reaches the API's push_tokens
 * (PushTokenManager's RegisterPushWorker, through WorkManager) with the enabled notification types;
 * once the member signs in on the profile it is registered again, under the member's session.
 */
@RunWith(AppRunner::class)
class PushTokenTest {

    @Test
    fun aNewTokenIsRegisteredAndAgainAfterSignIn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        val main = follow(Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
            .setPackage(app.packageName), MainActivity::class.java)
        fun registered() = standInServers.received.filter { it["service"] == "push_tokens" }

        Robolectric.buildService(QMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        idleUntil { registered().isNotEmpty() }
        signInOnTheProfile(main, "Anna", "anna@example.org")
        idleUntil { registered().any { it["member"] == "anna@example.org" } }

        assertEquals(null, registered().first()["member"])
        val body = registered().last()["body"] as Map<*, *>
        assertEquals("fcm-token-1" to "messages,comments,call_to_action", body["id"] to body["notifications"])
    }
}
