/*
 * Defines the player control surface that the cast callbacks and others drive. State flows expose
 * playback, the current clip and playing or buffering status, commands change playback and the
 * queue, and playback failures arrive on a separate flow.
 */
package app.player

import app.media2.MediaSelection
import data.AudioState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import playback.PlaybackFailure

interface PlayerManager {
	val playbackStateFlow: StateFlow<AudioState>
	val currentClipFlow: StateFlow<MediaSelection?>

	val isPlayingFlow: StateFlow<Boolean>
	val isBufferingFlow: StateFlow<Boolean>

	fun setCastConnected(connected: Boolean)
	fun seekTo(position: Long)
	fun play()
	fun pause()
	fun resume()

	fun loadClip(clip: MediaSelection?)

	fun setMuted(muted: Boolean)

	fun stop()

	fun addToQueue(clip: MediaSelection)
	fun skipToNext()
	fun playNext(clip: MediaSelection)
	fun release()
	val mediaSessionEvents: Flow<PlaybackFailure>
}
