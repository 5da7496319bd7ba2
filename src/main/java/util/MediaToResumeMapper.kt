package util

import playback.state.MediaToResume
import playback.state.PlayerState

/** What to store of a player state to resume it later. */
object MediaToResumeMapper {
    fun toMediaToResume(state: PlayerState): MediaToResume {
        val info = state.activeMediaInfo
        return MediaToResume(
            currentItemId = info.mediaItemInfo.currentItem.mediaId,
            currentItemIndex = info.mediaItemInfo.currentItemIndex,
            positionMs = info.positionInfo.currentPosition.inWholeMilliseconds,
            mediaIds = info.mediaItemInfo.mediaIds,
        )
    }
}
