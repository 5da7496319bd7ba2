/*
 * Takes a snapshot of a Media3 Player as ActiveMediaInfo and sorts a Player.Events set into kinds
 * of change. toActiveMediaInfo reads the current item, the playlist's ids, the times and a mapped
 * playback state in one pass; the has* checks test only event flags and read no player state.
 */
package util

import androidx.media3.common.Player
import kotlin.time.Duration.Companion.milliseconds
import playback.state.ActiveMediaInfo
import playback.state.MediaItemInfo
import playback.state.PlaybackState
import playback.state.PlaybackStateInfo
import playback.state.PlayerPositionInfo

/** Reads the player's current item, position and state into [ActiveMediaInfo], and sorts its events. */
object PlayerEventUtils {
    fun toActiveMediaInfo(player: Player): ActiveMediaInfo {
        val item = player.currentMediaItem
        // Without a current item the id is empty and MediaItem.EMPTY is used as the item.
        val itemId = item?.mediaId.orEmpty()
        // The ids of every playlist item in order; empty when the playlist is empty.
        val mediaIds = (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId }
        // Times are copied as they are, so an unknown duration (C.TIME_UNSET) arrives as a
        // negative Duration.
        return ActiveMediaInfo(
            mediaItemInfo = MediaItemInfo(item ?: androidx.media3.common.MediaItem.EMPTY, player.currentMediaItemIndex, mediaIds),
            positionInfo = PlayerPositionInfo(
                mediaItemId = itemId,
                duration = player.duration.milliseconds,
                currentPosition = player.currentPosition.milliseconds,
                bufferedPosition = player.bufferedPosition.milliseconds,
            ),
            playbackStateInfo = PlaybackStateInfo(itemId, playbackState(player)),
        )
    }

    /**
     * Buffering counts as Paused unless playWhenReady is set, and Ready counts as Paused whenever
     * isPlaying is false, e.g. when playback is suppressed.
     */
    private fun playbackState(player: Player): PlaybackState = when (player.playbackState) {
        Player.STATE_IDLE -> PlaybackState.Idle
        Player.STATE_ENDED -> PlaybackState.Ended
        Player.STATE_BUFFERING -> if (player.playWhenReady) PlaybackState.Buffering else PlaybackState.Paused
        Player.STATE_READY -> if (player.isPlaying) PlaybackState.Playing else PlaybackState.Paused
        else -> PlaybackState.Unknown
    }

    /**
     * Either event alone counts as a media change.
     */
    fun hasMediaChange(events: Player.Events) =
        events.containsAny(Player.EVENT_MEDIA_ITEM_TRANSITION, Player.EVENT_MEDIA_METADATA_CHANGED)

    fun hasPlaylistChange(events: Player.Events) = events.contains(Player.EVENT_PLAYLIST_METADATA_CHANGED)

    fun hasTimelineChange(events: Player.Events) = events.contains(Player.EVENT_TIMELINE_CHANGED)

    /**
     * Any one of the three events counts.
     */
    fun hasPlaybackStateChange(events: Player.Events) = events.containsAny(
        Player.EVENT_PLAYBACK_STATE_CHANGED,
        Player.EVENT_PLAY_WHEN_READY_CHANGED,
        Player.EVENT_IS_PLAYING_CHANGED,
    )

    fun hasPositionDiscontinuity(events: Player.Events) = events.contains(Player.EVENT_POSITION_DISCONTINUITY)
}
