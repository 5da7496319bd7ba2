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

/** Podcast listening reaches Omny Studio as one session per episode, with its start and stop. */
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
        koinApplication {
            modules(OmnyStudioModule, module {
                single { OkHttpClient() }
                single { MoshiDefinition(this, it) }
                single<CoroutineScope>(named("APP_SCOPE")) { scope }
                single { player }
            })
        }.koin.get<OmnyStudioTracker>()
        clips.forEach {
            clip.value = it
            Thread.sleep(200)
        }
        val end = System.currentTimeMillis() + 10_000
        while (servers.received.none { it["service"] == "omny" } && System.currentTimeMillis() < end) Thread.sleep(20)
        scope.cancel()
        val events = (servers.received.first { it["service"] == "omny" }["body"] as Map<*, *>)["Events"] as List<*>
        assertEquals(setOf("ep-1"), events.map { (it as Map<*, *>)["ClipId"] }.toSet())
        events.map { (it as Map<*, *>)["Type"] to (it["Position"] as Number).toLong() }
    }

    @Test
    fun aPausedEpisodeIsSentWhenAnotherOneStarts() {
        // A start is told by the playing state before the current one, so it takes two to count.
        assertEquals(listOf("Start" to 5L, "Stop" to 20L), sessionSent(playing("ep-1", 5), playing("ep-1", 6),
            episode("ep-1", AudioState.AudioStatePaused(20.seconds, 60.seconds)), playing("ep-2", 0)))
    }

    @Test
    fun anEpisodeLeftWhileBufferingIsStoppedWhereItWas() {
        assertEquals(listOf("Start" to 5L, "Stop" to 8L), sessionSent(playing("ep-1", 5), playing("ep-1", 6),
            episode("ep-1", AudioState.AudioStateBuffering(8.seconds, 60.seconds)), playing("ep-2", 0)))
    }
}
