package nl.teltetro.analytics.omnystudio

import app.di.MoshiDefinition
import app.di.OmnyStudioModule
import app.media2.MediaSelection
import app.ondemand.OnDemandItem
import app.player.PlayerManager
import data.AudioState
import java.lang.reflect.Proxy
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** An episode left while buffering: its session is stopped where it was (a paused one played from the start: OmnyStudioReportTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OmnyStudioTrackerTest {

    private fun episode(id: String, state: AudioState) = MediaSelection.OnDemandAudio(audioState = state,
        onDemandItem = OnDemandItem(id, "https://example/$id.mp3", "", 60_000, "", id, "show", null, 0))

    private fun playing(id: String, at: Int) = episode(id, AudioState.AudioStatePlaying(at.seconds, 60.seconds))

    /** Plays [clips] through the tracker as the app wires it and gives the (type, position) of the first session sent. */
    private fun sessionSent(vararg clips: MediaSelection): List<Pair<Any?, Long>> = StandInServers.start().use { servers ->
        val clip = MutableStateFlow<MediaSelection?>(null)
        // Only the clip flow is read by the tracker.
        val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerManager::class.java)) { _, m, _ ->
            if (m.name == "getCurrentClipFlow") clip else error(m.name)
        } as PlayerManager
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val app = koinApplication {
            modules(OmnyStudioModule, module {
                single { OkHttpClient() }
                single { MoshiDefinition(this, it) }
                single<CoroutineScope>(named("APP_SCOPE")) { scope }
                single { player }
            })
        }
        app.koin.get<OmnyStudioTracker>()
        // The tracker starts listening on its own scope; the clips are played once it does.
        val end = System.currentTimeMillis() + 10_000
        while (clip.subscriptionCount.value == 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        clips.forEach {
            clip.value = it
            Thread.sleep(200)
        }
        while (servers.received.none { it["service"] == "omny" } && System.currentTimeMillis() < end) Thread.sleep(20)
        scope.cancel()
        // The module's singles live in the module object: closing drops this test's tracker.
        app.close()
        val events = (servers.received.first { it["service"] == "omny" }["body"] as Map<*, *>)["Events"] as List<*>
        assertEquals(setOf("ep-1"), events.map { (it as Map<*, *>)["ClipId"] }.toSet())
        events.map { (it as Map<*, *>)["Type"] to (it["Position"] as Number).toLong() }
    }

    @Test
    fun anEpisodeLeftWhileBufferingIsStoppedWhereItWas() {
        assertEquals(listOf("Start" to 5L, "Stop" to 8L), sessionSent(playing("ep-1", 5), playing("ep-1", 6),
            episode("ep-1", AudioState.AudioStateBuffering(8.seconds, 60.seconds)), playing("ep-2", 0)))
    }
}
