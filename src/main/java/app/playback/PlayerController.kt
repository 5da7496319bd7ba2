/*
 * Drives one lazily obtained ExoPlayer for a single playback item at a time and mirrors its
 * progress into the shared CurrentItemTracker. startPlayback drops the previous listener and
 * progress callback, loads the item's URL and installs a listener that reports readiness, the
 * ended state and errors to the tracker. The pause, resume, seek and stop methods update the
 * tracker with a derived copy of the item and start or cancel the progress callback on the main
 * looper. release frees the player so the next startPlayback fetches a fresh one from Koin.
 */
package app.playback

import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.di.Names
import comments.CurrentItemTracker
import data.AudioState
import data.MediaWithState as PlaybackItem
import androidx.media3.exoplayer.ExoPlayer
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class PlayerController(
    val stateMachine: CurrentItemTracker
) : KoinComponent {

    /**
     * Set on the first startPlayback and cleared by release; while it is null every player call in
     * this class is skipped.
     */
    private var player: ExoPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 16 ms, about 62 times a second, through updateProgress until the
     * tracker's item stops playing.
     */
    private var progressRunnable: Runnable? = null
    private var playerListener: Player.Listener? = null

    fun startPlayback(item: PlaybackItem) {
        player?.stop()
        playerListener?.also { player?.removeListener(it) }
        // Detaching the old listener and callback first keeps events from the previous item from
        // overwriting the tracker with the new one.
        progressRunnable?.also { handler.removeCallbacks(it) }

        if (player == null) {
            player = get<ExoPlayer>(named(Names.Messages))
        }
        // Without a URL the method returns here, leaving the player stopped with no listener
        // attached.
        val url = item.url ?: return
        player?.setMediaItem(MediaItem.fromUri(url))
        player?.prepare()

        playerListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        // A null or unset duration falls back to Duration.INFINITE.
                        stateMachine.setCurrentItem(
                            item.withDuration(player?.duration?.takeIf { it != C.TIME_UNSET }?.milliseconds ?: Duration.INFINITE)
                        )
                        // On the start path, progress polling begins only once the player reports
                        // ready.
                        progressRunnable?.also { handler.postDelayed(it, 16) }
                    }
                    Player.STATE_ENDED -> {
                        stateMachine.setCurrentItem(item.stopped())
                        progressRunnable?.also { handler.removeCallbacks(it) }
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                stateMachine.setCurrentItem(item.withError(error))
                progressRunnable?.also { handler.removeCallbacks(it) }
            }
        }.also {
            player?.addListener(it)
        }
        // Assigned after the listener is built; the listener reads this field only when an event
        // fires, so it sees this runnable.
        progressRunnable = Runnable { updateProgress() }

        // prepareCurrentItem is skipped when the tracker already holds an item with the same URL.
        if (stateMachine.currentItem.url != item.url) {
            stateMachine.prepareCurrentItem()
        }
        player?.playWhenReady = true
    }

    fun pausePlayback(item: PlaybackItem) {
        val audioState = item.audioState
        player?.playWhenReady = false
        if (audioState is AudioState.AudioStatePlaying) {
            stateMachine.setCurrentItem(item.pausedAt(audioState.position, audioState.duration))
        }
        progressRunnable?.also { handler.removeCallbacks(it) }
    }

    fun resumePlayback(item: PlaybackItem) {
        val audioState = item.audioState
        if (audioState is AudioState.AudioStatePaused) {
            stateMachine.setCurrentItem(item.withPosition(audioState.position))
            player?.seekTo(audioState.position.inWholeMilliseconds)
        }
        player?.playWhenReady = true
        // A zero delay restarts polling at once rather than after one 16 ms tick.
        progressRunnable?.also { handler.postDelayed(it, 0) }
    }

    fun seekTo(item: PlaybackItem) {
        val audioState = item.audioState
        // The seek is applied only while the item is in the playing state; otherwise the call does
        // nothing.
        if(audioState is AudioState.AudioStatePlaying) {
            stateMachine.setCurrentItem(item.withPosition(audioState.position))
            player?.seekTo(audioState.position.inWholeMilliseconds)
        }
    }

    fun stopPlayback(item: PlaybackItem) {
        player?.playWhenReady = false
        stateMachine.setCurrentItem(item.stopped())
        progressRunnable?.also { handler.removeCallbacks(it) }
    }

    fun release() {
        playerListener?.also { player?.removeListener(it) }
        player?.release()
        progressRunnable?.also { handler.removeCallbacks(it) }
        player = null
    }

    // Pushes the current position to the state machine and reschedules itself while playing
    private fun updateProgress() {
        val item = stateMachine.currentItem
        // Returning without reposting ends the polling loop once the tracker's item is no longer
        // playing.
        if (!item.isPlaying) {
            return
        }
        player?.apply {
            stateMachine.setCurrentItem(item.withPosition(currentPosition.milliseconds))
            progressRunnable?.also { handler.postDelayed(it, 16) }
        }
    }
}
