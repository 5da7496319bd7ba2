package ui.account

import android.Manifest
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import app.myq.MyQFragment
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.nextStarted
import nl.teltetro.app.shown
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.myq.settings.consents.ConsentsActivity
import nl.teltetro.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/**
 * The settings, as the app reaches them: the system's notification settings open the profile,
 * whose settings icon pushes the settings screen; its rows replay the onboarding (closed back to
 * the settings), open the consent settings and, for a member, their account.
 */
@RunWith(AppRunner::class)
class SettingsTest {

    @Test
    fun theProfilesSettingsOpenOnboardingConsentsAndTheAccount() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signInAtStandIn(GlobalContext.get().get())
        val main = follow(Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
            .setPackage(app.packageName), MainActivity::class.java)
        idleUntil { main.shown(MyQFragment::class.java) != null }
        main.findViewById<View>(R.id.myQSettingsIcon).performClick()
        idleUntil { main.shown(SettingsFragment::class.java) != null }
        val settings = main.shown(SettingsFragment::class.java)!!.requireView()

        settings.findViewById<View>(R.id.settingsOnboarding).performClick()
        val onboarding = follow(nextStarted()!!, OnboardingActivity::class.java)
        val close = onboarding.findViewById<Button>(R.id.skipButton)
        idleUntil { close.text.toString() == onboarding.getString(R.string.onboarding_close) }
        close.performClick()
        // The replay closes back to the settings; it opens no new home.
        idleUntil { onboarding.isFinishing }
        assertNull(nextStarted())

        // The privacy policy is a page of the web site, as About and Contact are.
        settings.findViewById<View>(R.id.settingsPrivacy).performClick()
        assertEquals(System.getProperty("radio.web.url") + "/privacy", nextStarted()!!.dataString)

        settings.findViewById<View>(R.id.settingsConsents).performClick()
        val consents = follow(nextStarted()!!, ConsentsActivity::class.java)
        idleUntil { true } // the stand-in consent platform answers on the main looper
        assertFalse(consents.isFinishing)

        idleUntil { settings.findViewById<View>(R.id.settingsMyAccount).visibility == View.VISIBLE }
        settings.findViewById<View>(R.id.settingsMyAccount).performClick()
        idleUntil { main.shown(MyAccountFragment::class.java) != null }
    }

}
