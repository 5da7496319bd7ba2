/*
 * Models what the player currently has selected: nothing, a live channel that may be playing its
 * video, or an on-demand audio item. Each case exposes its audio state and its selected and
 * casting flags. Shared getters such as name and isPlayingChannelVideo find the concrete subtype
 * and read its fields.
 */
package app.media2

import app.ondemand.OnDemandItem
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import data.AudioState

sealed class MediaSelection {
    abstract val audioState: AudioState
    abstract val isSelected: Boolean
    /**
     * Only NoMedia reads this flag through isCasting. Channel2 and OnDemandAudio override
     * isCasting with their own constructor value, so setting it on them does not change what
     * isCasting returns.
     */
    var casting: Boolean = false
    open val isCasting: Boolean
        get() = casting

    val isPlayingChannelVideo: Boolean
        get() = (this as? Channel2)?.isPlayingVideo ?: false

    val isOnDemand: Boolean
        get() = this is OnDemandAudio

    val name: String
        get() = when (this) {
            is Channel2 -> statefulChannel.channelName
            is OnDemandAudio -> onDemandItem.audioId
            NoMedia -> ""
        }

    /**
     * Only Channel2 gets a copy with the video flag replaced. NoMedia and OnDemandAudio are
     * returned as the same instance, so callers can pass any selection without checking its type.
     */
    fun withPlayingVideo(isPlayingChannelVideo: Boolean) =
        when (this) {
            is Channel2 -> copy(isPlayingVideo = isPlayingChannelVideo)
            NoMedia -> this
            is OnDemandAudio -> this
        }

    override fun equals(other: Any?) = when (other) {
        is Channel2 -> (this as? Channel2)?.equals(other) ?: false
        NoMedia -> this is NoMedia
        is OnDemandAudio -> (this as? OnDemandAudio)?.equals(other) ?: false
        else -> false
    }

    /**
     * NoMedia hashes to the fixed value -1. This matches the equals rule that any NoMedia equals
     * any other NoMedia.
     */
    override fun hashCode(): Int = when(this) {
        is Channel2 -> hashCode()
        NoMedia -> -1
        is OnDemandAudio -> hashCode()
    }

    data object NoMedia : MediaSelection() {
        override val audioState: AudioState
            get() = AudioState.AudioStateIdle

        override val isSelected: Boolean
            get() = false
    }
    data class Channel2(
        override val audioState: AudioState = AudioState.AudioStateIdle,
        override val isSelected: Boolean = false,
        val statefulChannel: StatefulChannel,
        val isPlayingVideo: Boolean = false,
        override val isCasting: Boolean = false
    ) : MediaSelection()

    data class OnDemandAudio(
        override val audioState: AudioState = AudioState.AudioStateIdle,
        override val isSelected: Boolean = false,
        override val isCasting: Boolean = false,
        val onDemandItem: OnDemandItem
    ) : MediaSelection() {

        /**
         * All three conditions read this item's own AudioState. A zero duration makes the item
         * unplayable whatever its position.
         */
        val isPlayable: Boolean
            get() = audioState.run {
                duration != Duration.ZERO &&                     // we need to have a duration
                        position != Duration.ZERO &&             // position needs to be non-zero
                        timeRemaining < 2.toDuration(DurationUnit.SECONDS) // only playable if less than 2 seconds are left
            }
    }
}
