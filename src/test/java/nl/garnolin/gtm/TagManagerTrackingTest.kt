package nl.garnolin.gtm

import android.Manifest
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import discover.DiscoverFragment
import nl.teltetro.app.idleUntil
import nl.teltetro.app.standInServers
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A screen the user opens reaches the collector through Tag Manager: the app logs it to Firebase
 * Analytics, whose measurement engine hands it to Tag Manager (its stand-in), and the container's
 * page-view tag (SnowplowProvider, triggered while the analytics consent variable is "true") sends
 * it with the consent variables' values; the personalisation vendor accepted ("Accept all" at the
 * splash), the app id has no ".anon" suffix.
 */
class TagManagerTrackingTest : MainRoutes() {

    @Test
    fun anOpenedScreenReachesTheCollectorWithTheConsentGiven() {
        // Installing grants the manifest's normal permissions (Robolectric grants none); measurement looks again a second later.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // The tag sends only while this remote flag is on, as the console would set it.
        val flag = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("FEATURE_LEGACY_TRACKING_JOE_BE" to true))
        idleUntil { flag.isComplete }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        open(DeeplinkTarget.Tab(TabBarItem.Discover)).assertShows<DiscoverFragment>()

        val event = await {
            standInServers.received.filter { it["service"] == "collector" }
                .flatMap { (it["body"] as Map<*, *>)["data"] as List<*> }.map { it as Map<*, *> }
                .firstOrNull { it["ue_pr"].toString().contains("\"name\":\"view_discovery\"") }
        }
        assertTrue("no page view at the collector", event != null)
        assertEquals("YOUR_APP_ID", event!!["aid"])
        val consents = event["co"].toString()
        assertTrue(consents, listOf("marketing_consent", "personalisation_consent", "iab_purpose_1").all { consents.contains("\"$it\":\"true\"") })
    }
}
