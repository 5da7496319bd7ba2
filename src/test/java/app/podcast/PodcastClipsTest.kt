package app.podcast

import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.channels.ClipDetailsFragment
import app.channels.PodcastDetailsFragment
import app.player.PlayerManager
import discover.DiscoverFragment
import nl.teltetro.app.withText
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainRoutes
import org.junit.Assert.assertTrue
import playback.session.PinchPlayer
import playback.state.PlaybackState
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A podcast's tile on Discover opens its page with its clips; a clip opens its detail and plays from the mini player. */
class PodcastClipsTest : MainRoutes() {

    @Test
    fun aPodcastOpensItsClipsAndAClipItsDetailAndPlays() {
        val player = GlobalContext.get().get<PlayerManager>()
        open(DeeplinkTarget.Tab(TabBarItem.Discover)).apply {
            assertShows<DiscoverFragment>("Podcasts")
            // The tiles show only their covers: the podcast is the first tile under the Podcasts header.
            val header = windows().flatMap { nodes(it) }.first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Podcasts" } }.boundsInRoot.bottom
            clickables().filter { it.boundsInRoot.top > header }.minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left })).click()
            assertShows<PodcastDetailsFragment>("Plaat en Verhaal", "S1E2: Midnight Tram", "S1E1: Avondlicht")
            (window.decorView.withText("S1E2: Midnight Tram")!!.parent as View).performClick()
            assertShows<ClipDetailsFragment>("Plaat en Verhaal", "S1E2: Midnight Tram")
            assertTrue("the clip is the player's", await { player.currentClipFlow.value?.takeIf { it.name == "502" } } != null)
            // The mini player's play button: its smaller click.
            nodes(binding.miniPlayer).filter { SemanticsActions.OnClick in it.config }.minBy { it.size.width }.click()
        }
        // The player's clock moves on only as the main looper's does: the one-second clip plays to its end.
        val session = GlobalContext.get().get<PinchPlayer>().states.playerState
        assertTrue("the clip plays: ${session.value}", await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            session.value.activeMediaInfo.playbackStateInfo.takeIf { it.mediaItemId == "502" && it.state in setOf(PlaybackState.Playing, PlaybackState.Ended) }
        } != null)
    }
}
