package nl.teltetro.ui2.livestream

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.media3.common.Player
import app.media2.NowPlayingPlayer
import nl.teltetro.app.follow
import nl.teltetro.app.launch
import nl.teltetro.app.nextStarted
import nl.teltetro.app.shown
import nl.teltetro.app.standInServers
import nl.teltetro.app.roots
import nl.teltetro.app.windows
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.MainRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext

/**
 * Full-screen live video from the app's start: a /kijk link opens the maxi player watching the
 * channel's live video; its full-screen button (an icon without a label, the 46dp square on the
 * video) opens LiveStreamVideoActivity, whose screen plays the stand-in's live video stream, with its sound.
 */
class LiveStreamVideoTest : MainRoutes() {

    @Test
    fun theMaxiPlayersFullScreenButtonOpensTheLiveVideo() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/kijk/joe_fm")).setPackage(app.packageName)
        val main = follow(link, MainActivity::class.java).also { opened += it }
        val fullScreen = await {
            main.windows().flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
                .firstOrNull { SemanticsActions.OnClick in it.config && SemanticsProperties.Text !in it.config && it.size.width == it.size.height && it.size.width == (46 * main.resources.displayMetrics.density).toInt() }
        }
        assertTrue("the maxi player's full-screen button; seen ${main.texts()}", fullScreen != null)
        fullScreen!!.config[SemanticsActions.OnClick].action!!.invoke()

        val video = launch(await { nextStarted() }!!) as LiveStreamVideoActivity
        val player = GlobalContext.get().get<NowPlayingPlayer>().player
        // A live stream plays on, loading as it plays (the host's audio output takes it at once).
        val playing = await { video.shown(LiveStreamVideoFragment::class.java)?.takeIf { player.playWhenReady && player.playbackState in setOf(Player.STATE_BUFFERING, Player.STATE_READY) } }
        assertTrue("the live video screen playing; state ${player.playbackState}", playing != null)
        assertEquals("the live video's volume", 1f, player.volume)
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/media/live-video-joe_fm.wav"))
        assertTrue(standInServers.requests.any { it.startsWith("GET /media/live-video-joe_fm.wav") })
    }
}
