package nl.teltetro.analytics.omnystudio

import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.channels.ClipDetailsFragment
import app.channels.PodcastDetailsFragment
import app.player.PlayerManager
import data.AudioState
import discover.DiscoverFragment
import nl.teltetro.app.standInServers
import nl.teltetro.app.withText
import nl.teltetro.app.windows
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.MainRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Podcast listening reaches Omny Studio: an episode played from its page (opened while the radio plays) and paused is sent as its session when the radio plays next. */
class OmnyStudioReportTest : MainRoutes() {

    @Test
    fun aPlayedEpisodeIsReportedWhenTheRadioPlays() {
        val clip = GlobalContext.get().get<PlayerManager>().currentClipFlow
        /** The player's clock moves on only as the main looper's does. */
        fun <T> playing(done: () -> T?) = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }
        fun clipIs(wanted: (AudioState) -> Boolean) = playing { clip.value?.takeIf { it.name == "502" && wanted(it.audioState) } } != null
        // The episode's page is opened while the radio plays.
        open(DeeplinkTarget.Player("joe_fm", autoPlayVideo = false)).apply {
            assertTrue("the radio plays", playing { clip.value?.takeIf { it.audioState.plays } } != null)
            selectTab(TabBarItem.Discover)
            assertShows<DiscoverFragment>("Podcasts")
            // The tiles show only their covers: the podcast is the first tile under the Podcasts header.
            val header = windows().flatMap { nodes(it) }.first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Podcasts" } }.boundsInRoot.bottom
            nodes(visible().single { it is DiscoverFragment }.requireView()).filter { SemanticsActions.OnClick in it.config && it.boundsInRoot.top > header }.minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left })).click()
            assertShows<PodcastDetailsFragment>("S1E2: Midnight Tram")
            (window.decorView.withText("S1E2: Midnight Tram")!!.parent as View).performClick()
            assertShows<ClipDetailsFragment>("S1E2: Midnight Tram")
            // The play button's buffering spinner never ends its frames: they come at their pace, not all at once.
            ShadowChoreographer.setPaused(true)
            // The detail plays its clip. The tracker counts a start from two playing states in a row (the player rebuffers now and then).
            var before: AudioState? = null
            assertTrue("the clip plays on", clipIs { now -> before.also { before = now }.let { it is AudioState.AudioStatePlaying && now is AudioState.AudioStatePlaying && it.position < now.position } })
            miniPlayerButton().click()
            assertTrue("the clip paused", clipIs { it is AudioState.AudioStatePaused })
        }
        // The radio's player opened next plays its channel: the episode's session is sent.
        open(DeeplinkTarget.Player("joe_fm", autoPlayVideo = false))
        val sent = playing { standInServers.received.firstOrNull { it["service"] == "omny" } }
        val events = ((sent!!["body"] as Map<*, *>)["Events"] as List<*>).map { it as Map<*, *> }
        assertEquals(setOf("502"), events.map { it["ClipId"] }.toSet())
        assertEquals(listOf("Start", "Stop"), events.map { it["Type"] }.takeLast(2))
        // Positions within the ten-minute clip: an unknown (infinite) one is sent as none.
        assertTrue("positions: $events", events.all { (it["Position"] as Number).toLong() in 0..600 })
    }

    /** The mini player's play button: its smaller click. */
    private fun MainActivity.miniPlayerButton() = nodes(binding.miniPlayer).filter { SemanticsActions.OnClick in it.config }.minBy { it.size.width }
}
