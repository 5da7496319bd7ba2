package app.player

import androidx.media3.common.MediaItem
import data.AudioState
import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import playback.session.PinchPlayer
import playback.state.ActiveMediaInfo
import playback.state.PlaybackState
import playback.state.PlayerState

/**
 * The cast throws ClassCastException if the state value is not an ActiveMediaInfo.
 */
val PinchPlayer.currentMedia: MediaItem
	get() = (states.g().value as ActiveMediaInfo)
		.mediaItemInfo.a()

val PinchPlayer.currentPlaybackState: PlaybackState
	get() = (states.a().value as PlayerState)
		.activeMediaInfo.playbackStateInfo.b()

/**
 * Only the value 3 counts as on-demand playback.
 */
val PlayerState.isPlayingOnDemand
	get() = activeMediaInfo.mediaItemInfo.a().mediaMetadata.mediaType == 3

@OptIn(ExperimentalTime::class)
internal fun PlayerState.toPlayerState() =
	run {
		if (isPlayingOnDemand) {
			activeMediaInfo.positionInfo.a() to activeMediaInfo.positionInfo.b()
		} else {
			// Media that is not on demand gets infinite position and duration.
			Duration.INFINITE to Duration.INFINITE
		}
	}.let { (position, duration) ->
		when (activeMediaInfo.playbackStateInfo.b()) {
			// Idle, Ended and Unknown all map to Idle, which carries no position.
			PlaybackState.Idle, PlaybackState.Ended, PlaybackState.Unknown -> AudioState.Idle
			PlaybackState.Buffering -> AudioState.Buffering(position, duration)
			PlaybackState.Playing -> AudioState.Playing(position, duration)
			PlaybackState.Paused -> AudioState.Paused(position, duration)
		}
	}
