/*
 * Pairs a MediaSelection's audio state with an id for the kind of media it is. The Factory maps a
 * channel selection to its channel id and an on-demand audio selection to its name. Any other
 * selection becomes Unknown.
 */
package nl.teltetro.ui.base.hybridview

import app.media2.MediaSelection
import data.AudioState

sealed class HybridAudioState {
    abstract val id: String
    abstract val audioState: AudioState

    data class ChannelAudioState(
        override val id: String,
        override val audioState: AudioState
    ) : HybridAudioState()

    data class OnDemandAudioState(
        override val id: String,
        override val audioState: AudioState
    ) : HybridAudioState()

    /**
     * Unknown has no id of its own, so the id defaults to an empty string.
     */
    data class Unknown(
        override val id: String = "",
        override val audioState: AudioState
    ) : HybridAudioState()

    companion object Factory {

        /**
         * The branch is picked by the selection's runtime type, and every branch keeps the
         * selection's audio state.
         */
        fun create(statefulMedia: MediaSelection): HybridAudioState = when (statefulMedia) {
            is MediaSelection.Channel2 -> ChannelAudioState(
                statefulMedia.statefulChannel.id,
                statefulMedia.audioState
            )
            is MediaSelection.OnDemandAudio -> OnDemandAudioState(
                statefulMedia.name,
                statefulMedia.audioState
            )
            else -> Unknown(audioState = statefulMedia.audioState)
        }
    }
}
