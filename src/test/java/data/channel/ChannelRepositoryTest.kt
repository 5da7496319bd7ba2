/*
 * Checks ChannelRepository end to end against the servers StandInServers starts. A standalone Koin
 * graph is built from NetworkModule2, channelsModule and local definitions, which share one
 * in-memory Room database and one IO coroutine scope. The test fetches the channel list, reads a
 * stored channel back and observes one channel's programme over the websocket. It then polls
 * channelsModule's ChannelDataSource for the same channel. The finally block closes Koin, then the
 * scope, then the database.
 */
package data.channel

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.channel.ChannelStore
import app.channels.ChannelDataSource
import app.di.channelsModule
import app.dispatchers.DispatcherProvider
import app.rating.RatingRepository
import app.rating.storage.RatingDaoBase
import app.session.UserSessionStore
import nl.teltetro.data.track.TrackRepository
import app.di.NetworkModule2
import coil.ImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nl.teltetro.analytics.ExceptionTracker
import nl.teltetro.data.db.QDatabase
import nl.teltetro.ui2.talverel.background.TalveRelBackgroundVideoHelper
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServers
import java.util.concurrent.TimeUnit

/**
 * The channel job: ChannelRepository, built from the app's network definitions, fetches the channel list from the API
 * into the database and follows a channel's programme over the websocket (SubscriptionManager, Scarlet, FrameCodec);
 * the app's channel list (channelsModule) is built on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChannelRepositoryTest {

    @Test
    fun channelsComeFromTheApiAndTheProgrammeOverTheSocket() = StandInServers.start().use { servers ->
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The video helper defined below calls WorkManager.getInstance, which needs WorkManager
        // set up for this context first.
        app.di.initializeFreshWorkManager(context, Configuration.Builder().build())
        // In memory, so every run starts empty and any channel read later must have come from the
        // fetch.
        val db = Room.inMemoryDatabaseBuilder(context, QDatabase::class.java).build()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // koinApplication builds an instance that is not registered globally, so closing it
        // touches no other test.
        val koin = koinApplication {
            androidContext(context)
            modules(module { NetworkModule2(this) }, channelsModule, module {
                // Crashlytics stands aside: the tracked socket failures are printed.
                single<ExceptionTracker> { ExceptionTracker { System.err.println(it) } }
                single(named("socketOkHttp")) { OkHttpClient() }
                single(named("retrofitOkHttp")) { OkHttpClient() }
                // Koin singles are created on first get, so a missing radio.api.url property fails
                // the test with a NullPointerException only once the API is first resolved.
                single(named("qApiBaseUrl")) { System.getProperty("radio.api.url")!! }
                single(named("APP_SCOPE")) { scope }
                single<ChannelStore> { db.channelStore() }
                single { TalveRelBackgroundVideoHelper(context, ImageLoader(context), WorkManager.getInstance(context)) }
                // As appModule defines it.
                single { ChannelRepository(get(), get(), get(), get(named("APP_SCOPE")), get()) }
                single { TrackRepository(get(), get()) }
                single { RatingRepository(get(), get(), get(), get()) }
                single { UserSessionStore(context.getSharedPreferences("user", 0), get()) }
                single<RatingDaoBase> { db.ratingDao() }
                single { DispatcherProvider() }
            })
        }.koin
        try {
            val repository = koin.get<ChannelRepository>()

            // Ids come back in the API's order; blockingGet waits for the fetch and rethrows its
            // error if it fails.
            assertEquals(listOf("joe_fm", "joe_80s", "joe_easy"), repository.fetchChannels().blockingGet().map { it.id })
            val stored = runBlocking { repository.getChannel("joe_80s").getOrThrow() }
            assertEquals("Radio 80s", stored.channelName)
            // The audio URL embeds the running server's base URL, so the expected value is built
            // from servers.url.
            assertEquals("${servers.url}/media/live-joe_80s.wav", stored.audioUrl)
            // The hex literal is a Long; toInt() keeps its low 32 bits, giving the negative Int
            // that an ARGB colour takes.
            assertEquals(0xff2b1d6b.toInt(), stored.style.backgroundColor)
            assertEquals(3, runBlocking { repository.observeChannels().first() }.size)

            // With the timeout, a frame that never arrives fails the test with a TimeoutException
            // after 20 seconds instead of blocking forever.
            val (station, program) = repository.observeProgram("joe_80s").timeout(20, TimeUnit.SECONDS).blockingFirst()
            assertEquals("joe_80s", station)
            assertTrue(program.title.isNotEmpty() && program.presenters.isNotEmpty())
            assertEquals(1, servers.requests.count { it.endsWith("/websocket") })

            // The app's channel list (channelsModule) finds a channel by its id.
            val channels = koin.get<ChannelDataSource>()
            val end = System.currentTimeMillis() + 10_000
            // The data source fills asynchronously, so loadChannel is retried every 100 ms until
            // it returns non-null or ten seconds pass; the assertion below still fails if it stays
            // null.
            while (runBlocking { channels.loadChannel("joe_80s") } == null && System.currentTimeMillis() < end) Thread.sleep(100)
            assertEquals("Radio 80s", runBlocking { channels.loadChannel("joe_80s") }?.channelName)
        } finally {
            koin.close()
            // The shared scope is cancelled before db.close() so its coroutines are told to stop
            // before their database goes away.
            scope.cancel()
            db.close()
        }
    }
}
