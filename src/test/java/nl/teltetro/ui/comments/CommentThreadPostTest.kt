/*
 * Two tests open item 101's thread in MainActivity through a deep link as a signed-in member and
 * post through the thread's bottom bar. The first types text, taps the action icon, and then waits
 * for the text both in the thread and on the server. The second holds the same icon as a
 * microphone, fills the recording file and gives it a MediaPlayer duration, then taps the audio
 * send button and polls the server for an audio comment. texts() collects only visible label text,
 * so the checks see what a user sees.
 */
package nl.teltetro.ui.comments

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.shown
import nl.teltetro.app.standInServers
import nl.teltetro.ui.main.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * An item's comments link opens its thread in MainActivity; a signed-in member types a comment in
 * the thread's bar and sends it: it is posted to the content API and shows in the thread.
 */
@RunWith(AppRunner::class)
class CommentThreadPostTest {

    /**
     * A hidden view drops its whole subtree, and an EditText is skipped, so text still sitting in
     * the input is never taken for a posted comment.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView && view !is EditText -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aTypedCommentIsPostedAndShownInTheThread() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        signInAtStandIn(GlobalContext.get().get())
        val main = follow(Intent(Intent.ACTION_VIEW, Uri.parse("https://module/content/101/comments/1")).setPackage(app.packageName), MainActivity::class.java)
        // Waits for a comment the server already held, which shows the thread has loaded before
        // anything is typed.
        idleUntil { main.shown(CommentsDetailFragment::class.java)?.view?.let { "Eindelijk! Ik kijk ernaar uit." in texts(it) } == true }

        val thread = main.shown(CommentsDetailFragment::class.java)!!.requireView()
        val bar = thread.findViewById<View>(R.id.commentsDetailBottomBar)
        bar.findViewById<EditText>(R.id.bottomBarInputField).setText("Wat een plaat!")
        bar.findViewById<View>(R.id.bottomBarActionIcon).performClick()

        // Because texts() skips the EditText, this text can only come from a posted row in the
        // thread.
        idleUntil { "Wat een plaat!" in texts(thread) }
        val stored = OkHttpClient().newCall(Request.Builder().url(standInServers.url + "/2.8/content/101/comments").build()).execute().body!!.string()
        // The surrounding quotes match the whole JSON string value, not part of a longer comment.
        assertTrue(stored, "\"Wat een plaat!\"" in stored)
        assertTrue("the bar keeps the sent text", bar.findViewById<EditText>(R.id.bottomBarInputField).text.isEmpty())
    }

}

/** A voice comment held and recorded in an item's thread bar is posted as audio. */
@RunWith(AppRunner::class)
class CommentVoicePostTest {

    @Test
    fun aRecordedVoiceCommentIsPostedAsAudio() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        // The permission is granted before the press, so the test never has to answer a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        signInAtStandIn(GlobalContext.get().get())
        val main = follow(Intent(Intent.ACTION_VIEW, Uri.parse("https://module/content/101/comments/1")).setPackage(app.packageName), MainActivity::class.java)
        idleUntil { main.shown(CommentsDetailFragment::class.java)?.view?.findViewById<View>(R.id.commentsDetailBottomBar)?.isShown == true }
        val bar = main.shown(CommentsDetailFragment::class.java)!!.requireView().findViewById<View>(R.id.commentsDetailBottomBar)
        val microphone = bar.findViewById<View>(R.id.bottomBarActionIcon)
        // Down time and event time are both the current uptime, and (1,1) lies inside the icon's
        // bounds.
        fun touch(action: Int) = microphone.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0))

        touch(MotionEvent.ACTION_DOWN)
        // Advances main-looper time by 400 ms while the icon is still held down, as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Fills the file at the path the app records to with audio fetched from the server, so the
        // upload has real content.
        val recording = File(app.cacheDir, "voice_note.m4a").apply { writeBytes(OkHttpClient().newCall(Request.Builder().url(standInServers.url + "/media/voice.wav").build()).execute().body!!.bytes()) }
        // MediaInfo(3000, 0) gives a 3000 ms duration with no preparation delay to any shadow
        // MediaPlayer opened on that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.absolutePath), ShadowMediaPlayer.MediaInfo(3000, 0))
        touch(MotionEvent.ACTION_UP)
        bar.findViewById<View>(R.id.bottomBarSendAudioButton).performClick()

        fun stored() = OkHttpClient().newCall(Request.Builder().url(standInServers.url + "/2.8/content/101/comments").build()).execute().body!!.string()
        // stored() fetches the comments again on each poll, until the server's list holds an
        // uploaded media name.
        idleUntil { "upload-" in stored() }
        // The optional space after the colon lets the pattern match both compact and spaced JSON.
        assertTrue(stored(), Regex(""""type": ?"audio"""").containsMatchIn(stored()))
    }
}
