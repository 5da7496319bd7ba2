package nl.teltetro.notifications

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import messages.MessagesFragment
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.shown
import nl.teltetro.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A push message as FCM hands it to the app becomes a notification on its type's channel; a tap
 * opens its link through the splash (the studio's messages). A message of an unknown type without
 * a link is stacked, with its group summary, on the call-to-action channel.
 */
@RunWith(AppRunner::class)
class PushMessageTest {

    @Test
    fun aMessageIsShownOnItsChannelAndATapOpensItsLink() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(QMessagingService::class.java).create().get()
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))

        service.onMessageReceived(RemoteMessage.Builder("fcm").addData("title", "Nieuw bericht").addData("body", "De studio antwoordde")
            .addData("type", "messages").addData("link", "https://radio.example/berichten").build())
        val linked = manager.allNotifications.single()
        assertEquals("be.joefm.app.messages_v2" to "Nieuw bericht", linked.channelId to linked.extras.getString(Notification.EXTRA_TITLE))
        val main = follow(shadowOf(linked.contentIntent).savedIntent, MainActivity::class.java)
        idleUntil { main.shown(MessagesFragment::class.java) != null }

        service.onMessageReceived(RemoteMessage.Builder("fcm").addData("body", "Doe mee").addData("type", "poll").build())
        val stacked = manager.allNotifications - linked
        assertEquals(listOf(false, true), stacked.map { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 }.sorted())
        assertEquals(setOf("be.joefm.app.call_to_action_v2"), stacked.map { it.channelId }.toSet())
    }

}
