/*
 * Holds the text, image, badge and colour a player view shows, and builds them from the current
 * MediaSelection.
 */
package app.player2

import androidx.annotation.ColorInt
import app.media2.MediaSelection

data class PlayerUiState(
    val title: String? = null,
    val subtitle: String? = null,
    val footnote: String? = null,
    val imageUrl: String? = null,
    val badge: String? = null,
    val appearance: ScrollStep = ScrollStep.Live,
    @ColorInt val color: Int = 0
) {
    /**
     * True only for ScrollStep.OnDemand, so the default state counts as live.
     */
    val isOnDemand: Boolean
        get() = appearance == ScrollStep.OnDemand

    companion object {
        fun fromStatefulMedia(statefulMedia: MediaSelection): PlayerUiState {
            return when (statefulMedia) {
                is MediaSelection.Channel2 -> {
                    val channel = statefulMedia.statefulChannel.channel
                    val status = statefulMedia.statefulChannel.nowPlayingTrack

                    PlayerUiState(
                        title = channel.channelName,
                        subtitle = status.description,
                        footnote = status.title,
                        imageUrl = status.coverArtUrl,
                        badge = status.historyEdition?.position?.let { it -> "#$it" },
                        appearance = ScrollStep.Live,
                        color = channel.style.backgroundColor
                    )
                }

                is MediaSelection.OnDemandAudio -> {
                    val onDemand = statefulMedia.onDemandItem
                    // On-demand items use their title as both title and footnote and set no badge,
                    // so color stays 0.
                    PlayerUiState(
                        title = onDemand.title,
                        subtitle = onDemand.programName,
                        footnote = onDemand.title,
                        imageUrl = onDemand.imageUrl,
                        appearance = ScrollStep.OnDemand
                    )
                }

                is MediaSelection.NoMedia -> PlayerUiState()
            }
        }
    }
}
