package app.tracking2

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.consent2.ConsentRepository
import app.consent2.Consents
import be.pellatix.tracking.snowplow.event.ScreenViewEvent
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.idleUntil
import nl.teltetro.app.nextStarted
import nl.teltetro.app.standInServers
import nl.teltetro.ui.splash.SplashActivity
import onboarding.OnboardingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric

/**
 * The tracking SDK the app creates at start fetches its init config once the app is in the
 * foreground (the splash, through its consent step); with the consent the user gave (the
 * personalisation vendor accepted, as the consent platform hands it to the app's repository), a
 * screen view reaches the collector that config names, under the app's own id and with that consent.
 */
@RunWith(AppRunner::class)
class ConsentTrackingTest {

    @Test
    fun aScreenViewReachesTheCollectorWithTheConsentGiven() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        val koin = GlobalContext.get()
        koin.get<OnboardingManager>().finish()
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        idleUntil { nextStarted() != null }

        koin.get<ConsentRepository>().saveConsents(Consents("CONSENT-STRING", setOf("5ebba5ff7628075a26a3039a"), false))
        koin.get<TrackingSdk>().track(ScreenViewEvent(name = "home", type = "tab"))

        idleUntil { standInServers.received.any { it["service"] == "collector" } }
        val event = ((standInServers.received.first { it["service"] == "collector" }["body"] as Map<*, *>)["data"] as List<*>).single() as Map<*, *>
        assertEquals("radio-android", event["aid"])
        assertTrue(event["ue_pr"].toString().contains("\"name\":\"home\""))
        val consent = event["co"].toString()
        assertTrue(consent, consent.contains("\"snowplowAllowed\":true") && consent.contains("\"consentString\":\"CONSENT-STRING\""))
    }
}
