package app.push

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.di.StorageModule
import app.di.SyncDefinition
import app.di.ViewModelFactory
import app.di.standInApiModule
import app.di.tokenPreferencesDefinition
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StandInServers

/**
 * A new FCM token goes through PushTokenManager and RegisterPushWorker to the API's push_tokens,
 * with the enabled notification types.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PushTokenRegistrationTest {

    @Test
    fun aNewTokenIsRegisteredWithTheEnabledTypes() = StandInServers.start().use { servers ->
        val context = ApplicationProvider.getApplicationContext<Context>()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        app.di.initializeFreshWorkManager(context, Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build())
        val koin = startKoin {
            androidContext(context)
            modules(standInApiModule(), tokenPreferencesDefinition(), module {
                single(definition = StorageModule.NotificationStoreFactory)
                single(definition = ViewModelFactory)
                single(definition = SyncDefinition)
            })
        }.koin
        try {
            val manager = koin.get<PushTokenManager>()
            manager.notificationStore.setCommentsEnabled(false)
            manager.updatePushToken("fcm-token-1")

            val end = System.currentTimeMillis() + 20_000
            while (servers.received.none { it["service"] == "push_tokens" } && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(100)
            }
            val body = servers.received.first { it["service"] == "push_tokens" }["body"] as Map<*, *>
            assertEquals("fcm-token-1", body["id"])
            assertEquals("messages,call_to_action", body["notifications"])
        } finally {
            stopKoin()
        }
    }
}
