/*
 * Derives what the player screen shows from a list of media selections plus casting and fullscreen
 * flags. The selected item drives three things: its audio state, the background video (the
 * channel's own URL or a default), and a playback mode. Only channels with video get a richer
 * mode, and casting disables the live-video option.
 */
package nl.teltetro.ui2.talverel

import app.extensions.assetUrl
import app.media2.MediaSelection
import app.media2.MediaSelection.Channel2
import app.media2.MediaSelection.NoMedia
import app.media2.MediaSelection.OnDemandAudio
import data.AudioState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import talverel.options.PlaybackMode
import talverel.options.PlaybackMode.ChannelWithVideo
import talverel.options.PlaybackMode.OnDemand as Podcast
import talverel.options.PlaybackMode.Unknown as Unknown2
import talverel.options.PlaybackOption

data class TalveRelUiState(
    val mediaItems: ImmutableList<MediaSelection>,
    val fullscreenVideo: Boolean = false,
    val defaultBackgroundVideoUrl: String,
    val isCasting: Boolean = false
) {
    /**
     * Takes the first item marked selected; with none selected this is null and the values below
     * fall back to idle and the default URL.
     */
    val currentItem = mediaItems.find { it.isSelected }
    val currentMetadata = currentItem?.audioState ?: AudioState.AudioStateIdle
    /**
     * Only a Channel2 selection can supply a background URL; a null channel URL also falls back to
     * the default.
     */
    val backgroundVideoUrl = currentItem.let { if (it is Channel2) (it.statefulChannel.channel.talveRelBackgroundVideoUrl) else null } ?: defaultBackgroundVideoUrl

    /**
     * Has a getter, so it is rebuilt on each read rather than stored with the state.
     */
    val playbackMode: PlaybackMode
        get() = when(currentItem) {
            is Channel2 -> if (currentItem.statefulChannel.channel.videoAvailable) {
                ChannelWithVideo(
                    isPlayingVideo = currentItem.isPlayingVideo,
                    disabledOptions = buildSet {
                        // For example, a video channel while casting yields disabledOptions
                        // containing only WatchLive; otherwise the set is empty.
                        if(isCasting) {
                            add(PlaybackOption.WatchLive)
                        }
                    }
                )
            } else {
                PlaybackMode.Channel
            }
            is OnDemandAudio -> Podcast
            NoMedia, null -> Unknown2
        }

    companion object {
        /**
         * With no items, currentItem is null, so the mode is Unknown and the background is the
         * bundled fallback video.
         */
        fun empty(): TalveRelUiState = TalveRelUiState(
            mediaItems = emptyList<MediaSelection>().toImmutableList(),
            defaultBackgroundVideoUrl = assetUrl("maxi_player_background_fallback.mp4")
        )
    }
}
