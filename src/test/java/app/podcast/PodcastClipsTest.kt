package app.podcast

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.channels.ClipDetailsFragment
import app.channels.PodcastDetailsFragment
import app.player.PlayerManager
import be.joefm.app.R
import discover.DiscoverFragment
import nl.teltetro.app.withText
import nl.teltetro.app.shown
import nl.teltetro.app.windows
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

/** A podcast's tile on Discover opens its page with its clips; a clip's detail, opened while the radio plays, plays the clip, and its button pauses it. */
class PodcastClipsTest : MainRoutes() {

    @Test
    fun aPodcastOpensItsClipsAndAClipsDetailPlaysIt() {
        val player = GlobalContext.get().get<PlayerManager>()
        val subtitles = mutableListOf<String>()
        val main = open(DeeplinkTarget.Player("joe_fm", autoPlayVideo = false)).apply {
            assertTrue("the radio plays", await { player.playbackStateFlow.value.takeIf { it.plays } } != null)
            selectTab(TabBarItem.Discover)
            assertShows<DiscoverFragment>("Podcasts")
            // The tiles show only their covers: the podcast is the first tile under the Podcasts header.
            val header = windows().flatMap { nodes(it) }.first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Podcasts" } }.boundsInRoot.bottom
            nodes(visible().single { it is DiscoverFragment }.requireView()).filter { SemanticsActions.OnClick in it.config && it.boundsInRoot.top > header }.minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left })).click()
            assertShows<PodcastDetailsFragment>("Plaat en Verhaal", "S1E2: Midnight Tram", "S1E1: Avondlicht")
            // Every text the clip page's subtitle (its date and duration) shows, from its first.
            supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                    if (f is ClipDetailsFragment) v.findViewById<TextView>(R.id.subtitle).doAfterTextChanged { subtitles += it.toString() }
                }
            }, true)
            (window.decorView.withText("S1E2: Midnight Tram")!!.parent as View).performClick()
            assertShows<ClipDetailsFragment>("Plaat en Verhaal", "S1E2: Midnight Tram")
        }
        // The player's clock moves on only as the main looper's does.
        val session = GlobalContext.get().get<PinchPlayer>().states.playerState
        assertTrue("the clip plays: ${session.value}", await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            session.value.activeMediaInfo.playbackStateInfo.takeIf { it.mediaItemId == "502" && it.state == PlaybackState.Playing }
        } != null)
        assertTrue("no huge duration: $subtitles", subtitles.none { it.contains(Regex("\\d{3,} h")) })
        // The page's play/pause button pauses the clip.
        main.shown(ClipDetailsFragment::class.java)!!.requireView().findViewById<View>(R.id.playPauseButton).performClick()
        assertTrue("paused: ${player.playbackStateFlow.value}", await { player.playbackStateFlow.value.takeIf { it.isPaused } } != null)
    }
}
