package app.tracking2

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.consent2.ConsentRepository
import be.pellatix.tracking.snowplow.event.ScreenViewEvent
import com.facebook.FacebookSdk
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.idleUntil
import nl.teltetro.app.nextStarted
import nl.teltetro.app.standInServers
import nl.teltetro.app.tap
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
 * foreground (the splash, through its consent step); with the consent the user gave ("Accept all"
 * in the consent message the splash shows, the personalisation vendor among the accepted), a
 * screen view reaches the collector that config names, under the app's own id and with that consent;
 * the Facebook SDK collects, as that consent allows.
 */
@RunWith(AppRunner::class)
class ConsentTrackingTest {

    @Test
    fun aScreenViewReachesTheCollectorWithTheConsentGiven() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        val koin = GlobalContext.get()
        koin.get<OnboardingManager>().finish()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        idleUntil { splash.tap("Accept all") }
        idleUntil { nextStarted() != null }

        val given = koin.get<ConsentRepository>().firstConsents().blockingGet()
        assertTrue(given.isVendorAccepted3 && given.consentString.isNotEmpty())
        // The consent handler QApp started lets the Facebook SDK collect, the marketing vendor accepted.
        assertTrue(FacebookSdk.getAutoInitEnabled() && FacebookSdk.getAdvertiserIDCollectionEnabled())
        koin.get<TrackingSdk>().track(ScreenViewEvent(name = "home", type = "tab"))

        idleUntil { standInServers.received.any { it["service"] == "collector" } }
        val event = ((standInServers.received.first { it["service"] == "collector" }["body"] as Map<*, *>)["data"] as List<*>).single() as Map<*, *>
        assertEquals("radio-android", event["aid"])
        assertTrue(event["ue_pr"].toString().contains("\"name\":\"home\""))
        val consent = event["co"].toString()
        assertTrue(consent, consent.contains("\"snowplowAllowed\":true") && consent.contains("\"consentString\":\"${given.consentString}\""))
    }
}
