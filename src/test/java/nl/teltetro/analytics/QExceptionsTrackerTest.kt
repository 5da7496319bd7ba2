package nl.teltetro.analytics

import android.content.pm.ServiceInfo
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * A web socket failure tracked by QExceptionsTracker is kept by Crashlytics as a non-fatal report.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QExceptionsTrackerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aTrackedExceptionIsRecordedByCrashlytics() {
        val registrars = listOf(
            "com.google.firebase.crashlytics.CrashlyticsRegistrar",
            "com.google.firebase.installations.FirebaseInstallationsRegistrar",
            "com.google.firebase.sessions.FirebaseSessionsRegistrar",
            "com.google.firebase.datatransport.TransportRegistrar",
            "com.google.firebase.FirebaseCommonKtxRegistrar",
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

        QExceptionsTracker().track(QExceptionsTracker.Exception.WebSocketUnhandledData("unexpected"))

        val reports = File(app.filesDir, ".crashlytics.v3")
        val end = System.currentTimeMillis() + 5_000
        while (reports.walk().none { it.name.startsWith("event") } && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(reports.walk().any { it.name.startsWith("event") && it.readText().contains("WebSocketUnhandledData") })
    }
}
