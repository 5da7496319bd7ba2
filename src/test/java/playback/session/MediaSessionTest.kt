package playback.session

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.runBlocking
import nl.selsaren.pinchplayer3.service.MediaService
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import playback.state.MediaToResume
import playback.state.PlaybackState
import playback.state.isPlayingOrBuffering

/**
 * The media session from the app's start: a /luister link plays the channel through the app's
 * media service, which posts its media notification with the channel's now playing (and, the
 * device being online, the channel's background video is cached by its worker); the
 * notification's pause button (a media button the service gets) pauses the player. When the
 * service has ended, the system's media controls ask it to play again: its resumption callback
 * gives back that channel, which plays with its notification.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaSessionTest {

    @Test
    fun theNotificationPausesTheChannelAndResumptionGivesItBack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var services = bindAppServices(app)
        follow(Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/luister/joe_80s")).setPackage(app.packageName), MainActivity::class.java)
        val channel = setOf("Radio 80s", "Electric Summer", "Run the Night", "Midnight Tram", "Chrome Heart")
        val states = PinchPlayer.instance.states.playerState
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun shown() = notifications.allNotifications.lastOrNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() in channel }

        idleUntil(60) { states.value.activeMediaInfo.playbackStateInfo.state.isPlayingOrBuffering() && shown() != null }
        // Online, the current channel's background video is fetched into the cache by its worker.
        fun backgroundVideo() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("TalveRelBackgroundVideoWorker.joe_80s").get()
        idleUntil(60) { backgroundVideo().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        val pause = shown()!!.actions.first { it.title == "Pause" }
        services.start(shadowOf(pause.actionIntent).savedIntent)
        idleUntil(60) { states.value.activeMediaInfo.playbackStateInfo.state == PlaybackState.Paused }

        services.close() // the service ends, keeping what it played to resume
        idleUntil(60) { shown() == null && runBlocking { PinchPlayer.instance.mediaResumptionStore.getMediaToResume() } != MediaToResume.empty }
        services = bindAppServices(app)
        // The system's media controls, a controller of the session, ask the new service to play.
        val controls = MediaController.Builder(app, SessionToken(app, ComponentName(app, MediaService::class.java))).buildAsync()
        idleUntil(60) { controls.isDone }
        controls.get().play()
        idleUntil(60) { controls.get().currentMediaItem?.mediaId == "Radio 80s" && shown() != null }
        services.close()
    }
}
