/*
 * Puts a QMiniPlayerView in a bare ComponentActivity and feeds it UI states from
 * PlayerUiState.fromStatefulMedia, checking the texts it shows in tree order. A live channel with
 * a charted track comes first; then an episode replaces it in the same view. texts idles the main
 * looper before reading, so that each new state reaches the view. It collects text from the
 * unmerged semantics of Compose roots and recurses through view groups; any other view counts as
 * having no text.
 */
package nl.teltetro.ui2.common

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.media2.MediaSelection
import app.media2.StatefulChannel
import app.ondemand.OnDemandItem
import app.player2.PlayerUiState
import data.AudioState
import nl.teltetro.data.channel.Channel
import nl.teltetro.data.channel.ChannelStyle
import nl.teltetro.data.track.Track
import nl.teltetro.data.track.TrackHistoryEdition
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback2.StatefulTrack
import kotlin.time.Duration.Companion.seconds

/** The mini player shows a live channel with its track and chart place, and an episode with its show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QMiniPlayerViewTest {

    @Test
    fun showsTheLiveTrackOrTheEpisode() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = QMiniPlayerView(activity, null).also(activity::setContentView)
        val style = ChannelStyle(null, null, null, null, null, null, 0, 0, 0)
        // The edition's first value, 3, is what appears as the chart place "#3" below.
        val track = Track(selectorCode = "t1", songTitle = "Golden Hour", artistName = "Kacey", activeEdition = TrackHistoryEdition(3, 1L, "Top 100"))
        val channel = StatefulChannel(Channel("joe", "JOE", style, "http://radio/live", null, null), StatefulTrack(track))
        view.setPlayerUiState(PlayerUiState.fromStatefulMedia(MediaSelection.Channel2(statefulChannel = channel)))
        view.setPlayerState(AudioState.AudioStatePlaying(0.seconds, 0.seconds))
        // The expected order is channel name, chart place and title, then artist and title
        // together in capitals, joined by " - ".
        assertEquals(listOf("JOE", "#3", "Golden Hour", "KACEY - GOLDEN HOUR"), texts(view))

        // The sixth and seventh values, "Midnight Tram" and "Plaat en Verhaal", are the only texts
        // expected for the episode, the second in capitals.
        val episode = OnDemandItem("502", "http://radio/clip", "Het verhaal", 60_000, "", "Midnight Tram", "Plaat en Verhaal", null, 0)
        view.setPlayerUiState(PlayerUiState.fromStatefulMedia(MediaSelection.OnDemandAudio(onDemandItem = episode)))
        // None of the channel's texts remain, so the new state replaces the old content rather
        // than adding to it.
        assertEquals(listOf("Midnight Tram", "PLAAT EN VERHAAL"), texts(view))
    }

    /**
     * The looper is idled on every call, recursive ones included.
     */
    private fun texts(view: View): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return when (view) {
            is RootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
                .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
