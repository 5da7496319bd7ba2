package nl.garnolin.gtm

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import discover.DiscoverFragment
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.standInServers
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.MainRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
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
        legacyTrackingOn(app)

        open(DeeplinkTarget.Tab(TabBarItem.Discover)).assertShows<DiscoverFragment>()

        val event = await { collected().firstOrNull { it["ue_pr"].toString().contains("\"name\":\"view_discovery\"") } }
        assertTrue("no page view at the collector", event != null)
        assertEquals("YOUR_APP_ID", event!!["aid"])
        val consents = event["co"].toString()
        assertTrue(consents, listOf("marketing_consent", "personalisation_consent", "iab_purpose_1").all { consents.contains("\"$it\":\"true\"") })
    }
}

/**
 * A channel the user pauses reaches the collector as an event through Tag Manager: the playback
 * analytics QApp starts log the stop, and the container's audio tag sends it through SnowplowProvider
 * with the channel as its label; the audience measurement tag (CIMStreamProvider) runs on it too.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TagManagerPlayTrackingTest {

    @Test
    fun aPausedChannelReachesTheCollector() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val services = bindAppServices(app)
        legacyTrackingOn(app)
        follow(Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/luister/joe_80s")).setPackage(app.packageName), MainActivity::class.java)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun pause() = notifications.allNotifications.lastOrNull()?.actions?.firstOrNull { it.title == "Pause" }

        idleUntil(60) { pause() != null }
        services.start(shadowOf(pause()!!.actionIntent).savedIntent)

        idleUntil(60) { collected().any { it["se_ac"] == "audio_stop" } }
        val stop = collected().first { it["se_ac"] == "audio_stop" }
        assertEquals(listOf("audio", "Radio 80s"), listOf(stop["se_ca"], stop["se_la"]))
        services.close()
    }
}

private fun collected() = standInServers.received.filter { it["service"] == "collector" }
    .flatMap { (it["body"] as Map<*, *>)["data"] as List<*> }.map { it as Map<*, *> }

private fun legacyTrackingOn(app: Application) {
    // SnowplowProvider sends only while this remote flag is on, as the console would set it.
    val flag = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("FEATURE_LEGACY_TRACKING_JOE_BE" to true))
    idleUntil { flag.isComplete }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}
