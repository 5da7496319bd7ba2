package app.tracking2

import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.consent2.ConsentRepositoryImpl
import app.consent2.Consents
import app.consent2.SharedPrefsConsentStore
import be.pellatix.tracking.snowplow.event.ScreenViewEvent
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/**
 * The tracking SDK started as the app starts it fetches its init config from the stand-in and
 * sends a screen view to the collector that config names, as the user's consent allows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TrackingSdkTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aScreenViewReachesTheCollectorWithTheConsentGiven() = StandInServers.start().use { servers ->
        val consents = ConsentRepositoryImpl(SharedPrefsConsentStore(app.getSharedPreferences("consents", 0)))
        consents.saveConsents(Consents("CONSENT-STRING", setOf("5ebba5ff7628075a26a3039a"), false))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val sdk = TrackingSdkImpl(app, remoteConfig(), consents, scope)
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED

        sdk.track(ScreenViewEvent(name = "home", type = "tab"))

        val end = System.currentTimeMillis() + 10_000
        while (servers.received.none { it["service"] == "collector" } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        scope.cancel()
        assertTrue(servers.requests.any { it.startsWith("POST /tracking/mobile/radio-android/trackingsdk/init") })
        val body = servers.received.first { it["service"] == "collector" }["body"] as Map<*, *>
        val event = (body["data"] as List<*>).single() as Map<*, *>
        // The personalisation vendor is accepted, so the app id has no anonymous suffix.
        assertEquals("radio-android", event["aid"])
        assertTrue(event["ue_pr"].toString().contains("\"name\":\"home\""))
        assertTrue(event["co"].toString().contains("\"consentString\":\"CONSENT-STRING\""))
    }

    private fun remoteConfig(): FirebaseRemoteConfig {
        val registrars = listOf(
            "com.google.firebase.remoteconfig.RemoteConfigRegistrar",
            "com.google.firebase.installations.FirebaseInstallationsRegistrar",
            "com.google.firebase.abt.component.AbtRegistrar",
        )
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = app.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle().apply {
                registrars.forEach { putString("com.google.firebase.components:$it", "com.google.firebase.components.ComponentRegistrar") }
            }
        })
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
            .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("radio").build())
        return FirebaseRemoteConfig.getInstance()
    }
}
