/*
 * Opens the app from a comments deep link, waits until the thread shows a comment image, and taps
 * it to start the video screen. The started intent is launched by hand as VideoDetailActivity. Its
 * player is then driven through playing, ending and replaying. Each wait advances the main
 * looper's clock by 50 ms a turn, so playback moves on only as the test idles.
 */
package nl.teltetro.ui.video

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.launch
import nl.teltetro.app.nextStarted
import nl.teltetro.app.shown
import nl.teltetro.app.standInServers
import nl.teltetro.ui.comments.CommentsDetailFragment
import nl.teltetro.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A video comment in an item's thread (its comments link), tapped, plays full screen in VideoDetailActivity. */
@RunWith(AppRunner::class)
class CommentVideoTest {

    @Test
    fun aTappedVideoCommentPlaysFullScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        // setPackage limits the intent to this app's own components, so the link opens in the app
        // itself.
        val main = follow(Intent(Intent.ACTION_VIEW, Uri.parse("https://module/content/102/comments/1")).setPackage(app.packageName), MainActivity::class.java)
        // Safe calls keep this check false while the fragment or its view does not exist yet.
        idleUntil { main.shown(CommentsDetailFragment::class.java)?.view?.findViewById<View>(R.id.commentImage)?.isShown == true }
        main.shown(CommentsDetailFragment::class.java)!!.requireView().findViewById<View>(R.id.commentImage).performClick()

        // The cast fails the test if the tap started any other activity.
        val video = launch(nextStarted()!!) as VideoDetailActivity
        // The player view must already have a player attached; otherwise the non-null assertion
        // fails.
        val player = video.findViewById<PlayerView>(R.id.videoDetailVideoPlayer).player!!
        val loader = video.findViewById<View>(R.id.videoDetailLoader)
        // The player's own thread waits on the clock, which only the test's looper moves on; the loader goes once it plays.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); !loader.isVisible }
        assertEquals(standInServers.url + "/media/sessie-tom.wav", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(video.findViewById<View>(R.id.videoDetailVideoPlayer).isVisible && !video.findViewById<View>(R.id.videoDetailError).isVisible)

        // Once it ended, its replay button plays it again.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); player.playbackState == Player.STATE_ENDED }
        // The listener is added only after the end, so replayed can turn true only when playback
        // starts again after the replay tap.
        var replayed = false
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // The OR keeps replayed true once playing was seen, even if playing stops again
                // before the wait checks it.
                replayed = replayed || isPlaying
            }
        })
        video.findViewById<View>(R.id.replayButton).performClick()
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); replayed }
    }
}
