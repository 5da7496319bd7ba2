/*
 * Starts the app from a notification-preferences intent, taps the messages toggle on the profile
 * screen, and checks two things: what reaches the push_tokens service and what NotificationPrefs
 * keeps. The app's Koin graph is bound first. The push token is stored and the member signed in
 * before the activity starts, so the registration the toggle sends has a token to carry.
 */
package app.myq

import nl.teltetro.app.standInServers
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import app.push.NotificationPrefs
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.shown
import nl.teltetro.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * The profile's push toggles, for a member: turning messages off stores the choice and registers
 * the stored token again with only the other two types.
 */
@RunWith(AppRunner::class)
class ProfileSettingsTest {

    @Test
    fun turningMessagesOffRegistersTheTokenWithoutThem() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        val prefs = GlobalContext.get().get<NotificationPrefs>()
        // The id asserted at the end must equal this value, because the registration after the
        // toggle carries the token stored here.
        prefs.setPushToken("fcm-token-2")
        signInAtStandIn(GlobalContext.get().get())
        val main = follow(Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
            .setPackage(app.packageName), MainActivity::class.java)
        // The toggle view exists only once MyQFragment is shown, so it is looked up after this
        // wait.
        idleUntil { main.shown(MyQFragment::class.java) != null }
        val toggle = main.findViewById<View>(R.id.myQNotificationToggleMessage)
        // Waiting until the toggle is both shown and enabled keeps the click from landing before
        // the screen has set it up.
        idleUntil { toggle.isShown && toggle.isEnabled }
        toggle.performClick()

        // Matches only a body whose notifications value is exactly "comments,call_to_action": the
        // messages type is gone and the other two stay, in that order.
        idleUntil { standInServers.received.any { it["service"] == "push_tokens" && (it["body"] as Map<*, *>)["notifications"] == "comments,call_to_action" } }
        assertEquals("fcm-token-2", (standInServers.received.last { it["service"] == "push_tokens" }["body"] as Map<*, *>)["id"])
        assertEquals(false, prefs.isMessagesEnabled())
    }

}
