package messages

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import be.joefm.app.R
import comments.CurrentItemTracker
import data.AudioState
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.standInServers
import nl.teltetro.ui.base.QMessagingBottomBar
import nl.teltetro.ui.base.QMessagingBottomBar.BottomBarState
import nl.teltetro.ui.main.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration.Companion.seconds
import java.time.Duration

/** The Messages tab opened from its link by a signed-in member who may record. */
private fun openMessages(): MainActivity {
    val app = ApplicationProvider.getApplicationContext<Application>()
    bindAppServices(app)
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    signInAtStandIn(GlobalContext.get().get())
    val main = follow(Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/berichten")).setPackage(app.packageName), MainActivity::class.java)
    idleUntil { main.findViewById<View>(R.id.messagesBottomBar) != null }
    return main
}

private fun View.touch(action: Int) = dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0))

/**
 * A voice note in the Messages tab (the /berichten link): the microphone held records (the
 * platform's MediaRecorder), releasing it stops and loads the recording in the bar's player, and
 * its send button posts it to the studio; it comes back in the chat as an audio message with the
 * studio's answer, and its play button plays it inline. Robolectric's recorder writes no file and
 * its MediaPlayer plays none: the test writes the microphone's bytes (a stand-in tone) where the app
 * records them and tells the bar's player their length.
 */
@RunWith(AppRunner::class)
class VoiceNoteTest {

    private fun nodes(view: View, merged: Boolean = true): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it), merged) }
        else -> emptyList()
    }

    @Test
    fun aRecordedVoiceNoteIsSentShownAndPlayedInTheChat() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val main = openMessages()
        val bar = main.findViewById<QMessagingBottomBar>(R.id.messagesBottomBar)
        val microphone = bar.findViewById<View>(R.id.bottomBarActionIcon)

        microphone.touch(MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(BottomBarState.IsRecording, bar.getState())
        val voice = OkHttpClient().newCall(Request.Builder().url(standInServers.url + "/media/voice.wav").build()).execute().body!!.bytes()
        val recording = File(app.cacheDir, "voice_note.m4a").apply { writeBytes(voice) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.absolutePath), ShadowMediaPlayer.MediaInfo(3000, 0))
        microphone.touch(MotionEvent.ACTION_UP)
        assertEquals(BottomBarState.IsPaused, bar.getState())
        bar.findViewById<View>(R.id.bottomBarSendAudioButton).performClick()

        idleUntil {
            val shown = nodes(main.window.decorView)
            shown.any { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { "Bedankt voor je bericht" in it.text } } &&
                shown.any { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null }
        }
        assertEquals(BottomBarState.IsIdle, bar.getState())
        val uploaded = OkHttpClient().newCall(Request.Builder().url(standInServers.url + "/media/upload-1.m4a").build()).execute().body!!.bytes()
        assertArrayEquals(voice, uploaded)

        // Its play button plays it inline (PlayerController's ExoPlayer): the chat's item plays for its second, then stops.
        val played = CopyOnWriteArrayList<AudioState>()
        GlobalContext.get().get<CurrentItemTracker>().observeCurrentItem().subscribe { played += it.audioState }
        val slider = nodes(main.window.decorView, merged = false).first { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null }
        slider.parent!!.children.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        // The player's own thread waits on the clock, which only the test's looper moves on.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); played.lastOrNull() == AudioState.AudioStateIdle && played.any { it is AudioState.AudioStatePlaying } }
        assertEquals(1.seconds, played.filterIsInstance<AudioState.AudioStatePlaying>().first().duration)
    }

}

/** A touch on the microphone that is cancelled (a parent takes the gesture over) records nothing. */
@RunWith(AppRunner::class)
class MicrophoneCancelTest {

    @Test
    fun aCancelledTouchOnTheMicrophoneRecordsNothing() {
        val bar = openMessages().findViewById<QMessagingBottomBar>(R.id.messagesBottomBar)
        val microphone = bar.findViewById<View>(R.id.bottomBarActionIcon)
        microphone.touch(MotionEvent.ACTION_DOWN)
        microphone.touch(MotionEvent.ACTION_CANCEL)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(BottomBarState.IsIdle, bar.getState())
    }
}
