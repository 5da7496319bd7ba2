/*
 * Reads the current values of the player's state flows and converts a player state into the app's
 * audio state. Conversion first chooses position and duration, using real values only for podcast
 * episodes, then maps the playback state onto the matching audio state.
 */
package app.player

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import data.AudioState
import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import playback.session.PinchPlayer
import playback.state.PlaybackState
import playback.state.PlayerState

val PinchPlayer.currentMedia: MediaItem
	get() = states.settingsInfo.value
		.mediaItemInfo.currentItem

val PinchPlayer.currentPlaybackState: PlaybackState
	get() = states.playerState.value
		.activeMediaInfo.playbackStateInfo.state

val PlayerState.isPlayingOnDemand
	get() = activeMediaInfo.mediaItemInfo.currentItem.mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE

@OptIn(ExperimentalTime::class)
internal fun PlayerState.toPlayerState() =
	run {
		if (isPlayingOnDemand) {
			activeMediaInfo.positionInfo.currentPosition to activeMediaInfo.positionInfo.duration
		} else {
			// Any item that is not a podcast episode reports infinite position and infinite
			// duration.
			Duration.INFINITE to Duration.INFINITE
		}
	}.let { (position, duration) ->
		when (activeMediaInfo.playbackStateInfo.state) {
			// Idle, Ended and Unknown all become idle, which carries no position or duration.
			PlaybackState.Idle, PlaybackState.Ended, PlaybackState.Unknown -> AudioState.AudioStateIdle
			PlaybackState.Buffering -> AudioState.AudioStateBuffering(position, duration)
			PlaybackState.Playing -> AudioState.AudioStatePlaying(position, duration)
			PlaybackState.Paused -> AudioState.AudioStatePaused(position, duration)
		}
	}
