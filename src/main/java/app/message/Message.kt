/*
 * A chat message record holding text, sender, media metadata and a send timestamp. The predicate
 * methods classify it by comparing its `type` and `mediaType` strings against fixed values. The
 * comparison helpers check it against a neighbouring message for the same sender or the same day.
 * `aspectRatio` is derived from the optional media dimensions.
 */
package app.message

import app.extensions.isSameDate
import app.extensions.toDate
import data.MediaType
import data.MediaWithState
import nl.teltetro.data.timeline.Hybrid

data class Message(
    val id: String,
    val text: String?,
    val type: String,
    val mediaType: String?,
    val senderName: String?,
    val senderIcon: String?,
    val mediaUrl: String?,
    val mediaThumbUrl: String?,
    val mediaDuration: Double?,
    val mediaWidth: Int?,
    val mediaHeight: Int?,
    val hybrid: Hybrid?,
    val sentAt: Long,
    val mediaWithState: MediaWithState = MediaWithState(),
    val emoji: String?
) {

    /**
     * A LOADING placeholder also counts as a member message, so callers of this check treat it
     * like one.
     */
    fun isMemberMessage() = type == "MEMBER_MESSAGE" || isLoading()

    fun isVideo() = mediaType == MediaType.VIDEO.value

    fun isMedia() = isAudio() || isVideo() || isImage()

    fun hasText() = !text.isNullOrBlank()

    fun hasHybrid() = hybrid != null

    fun isAudio() = mediaType == MediaType.AUDIO.value

    fun isImage() = mediaType == MediaType.IMAGE.value

    fun isLoading() = type == "LOADING"

    fun isOnboarding() = type == "ONBOARDING"

    /**
     * Onboarding messages are reported as replies as well.
     */
    fun isReply() = type == "REPLY" || isOnboarding()

    /**
     * A null `other` compares `senderName` with null, so this returns true when this message's
     * `senderName` is also null.
     */
    fun isSameSender(other: Message?) = senderName == other?.senderName

    /**
     * A null `other` yields false. Otherwise both `sentAt` values are converted with `toDate` and
     * compared with the `isSameDate` extension.
     */
    fun isSameDay(other: Message?): Boolean {
        val d1 = sentAt.toDate()
        val d2 = other?.sentAt?.toDate()

        return if (d2 == null) {
            false
        } else d1.isSameDate(d2)
    }

    /**
     * Computes width over height in Float, so 1920x1080 gives about 1.78. It is null if either
     * dimension is missing. Because the division is in Float, a zero height gives Infinity (or NaN
     * for 0/0) rather than an exception.
     */
    val aspectRatio: Float?
        get() = if (mediaWidth != null && mediaHeight != null) {
            mediaWidth.toFloat() / mediaHeight
        } else null
}

/** The chat screen's name for [Message]. */
typealias Message2 = Message
