package app.greetings

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.di.standInApiModule
import greetings.GreetingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.teltetro.data.db.QDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StandInServers

/**
 * The greetings repository enqueues GreetingsWorker, which fetches the stand-in's greetings (three a
 * day, for today and tomorrow) into the database that the repository watches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GreetingsSyncTest {

    @Test
    fun theWorkerStoresTheGreetingsOfTheApi() = StandInServers.start().use {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val db = Room.inMemoryDatabaseBuilder(context, QDatabase::class.java).build()
        val dao = db.greetingRepository()
        startKoin { modules(standInApiModule(), module { single<GreetingRepository> { dao } }) }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        try {
            // The worker needs a connected network, and WorkManager counts only a validated one.
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            // WorkManager schedules only in the process it takes for the app's own.
            val configuration = Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build()
            app.di.initializeFreshWorkManager(context, configuration)
            GreetingsRepositoryImpl(scope, WorkManager.getInstance(context), dao)

            val end = System.currentTimeMillis() + 20_000
            var stored = runBlocking { dao.observeGreetings().first() }
            while (stored.size < 6 && System.currentTimeMillis() < end) {
                // WorkManager posts part of its scheduling to the main looper.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(100)
                stored = runBlocking { dao.observeGreetings().first() }
            }
            assertEquals(
                listOf("Goedemorgen!", "Goedemiddag!", "Goedenavond!").let { it + it },
                stored.map { greeting -> greeting.publicMessage }
            )
        } finally {
            scope.cancel()
            stopKoin()
            db.close()
        }
    }
}
