/*
 * Converts message data between network responses, stored rows and display models. A network item
 * becomes a storage model through toMessageEntity. A storage model becomes a Message2 display
 * object paired with a media state. A locally composed change becomes a storage model stamped with
 * the current time. Onboarding content maps straight to Message2, with every media field null.
 */
package app.message.repository

import data.MediaWithState
import app.message.Message2
import app.message.storage.HybridEntity
import app.message.storage.MessageChange
import app.message.storage.MessageStorageModel
import nl.teltetro.data.message.api.MessageItemResponse
import nl.teltetro.data.message.api.MessageOnboarding
import nl.teltetro.data.timeline.Hybrid

/**
 * The caller supplies the id, since none is read from the content, and sentAt is fixed at -1
 * rather than a real time.
 */
fun MessageOnboarding.toOnboardingEvent(id: String): Message2 {
    return Message2(
        id = id,
        text = content,
        type = "ONBOARDING", // Assume a fixed type for onboarding messages
        mediaType = null,
        senderName = from.name,
        senderIcon = from.image,
        mediaUrl = null,
        mediaThumbUrl = null,
        mediaDuration = null,
        mediaWidth = null,
        mediaHeight = null,
        hybrid = null,
        sentAt = -1L,
        emoji = null,
    )
}

fun MessageStorageModel.toEventEntity(mediaWithState: MediaWithState) = Message2(
    id = id,
    text = message,
    type = type,
    mediaType = mediaType,
    senderName = senderName,
    senderIcon = senderIcon,
    mediaUrl = mediaUrl,
    mediaThumbUrl = thumbUrl,
    mediaDuration = mediaDuration,
    mediaWidth = imageWidth,
    mediaHeight = imageHeight,
    hybrid = hybrid?.run {
        // Converts the stored hybrid into the timeline Hybrid type; a null stored hybrid stays
        // null.
        Hybrid(src = src, startHeight = startHeight)
    },
    sentAt = sentAt,
    mediaWithState = mediaWithState,
    emoji = emoji,
)

/**
 * Arguments follow the storage constructor's positional order. Every media field is null when the
 * response has no media, and sender name and image are null when from is null.
 */
fun MessageItemResponse.toMessageEntity() = MessageStorageModel(
    id, sentAt.time, type.name, message,
    media?.type, media?.mediaUrl, media?.thumbUrl, media?.duration, media?.width, media?.height,
    from?.name, from?.image,
    hybrid?.run {
        HybridEntity(
            src = src,
            startHeight = startHeight,
        )
    },
    emoji = emojiReply,
)

/**
 * Image and video changes pass the same URL string as both the thumbnail and the media URI.
 */
fun MessageChange.toEventFromChange(id: String): MessageStorageModel {
    // A single local clock reading serves as the sent time for whichever message type is created.
    val now = System.currentTimeMillis()
    return when (this) {
        is MessageChange.Text -> MessageStorageModel.factory.createTextMessage(id, now, message)
        is MessageChange.Media.Audio -> MessageStorageModel.factory.createAudioMessage(id, now, mediaUrl.toString(), duration)

        is MessageChange.Media.Image -> MessageStorageModel.factory.createImageMessage(
            id, now,
            thumbUri = mediaUrl.toString(),
            mediaUri = mediaUrl.toString(),
            width, height,
            message
        )

        is MessageChange.Media.Video -> MessageStorageModel.factory.createVideoMessage(
            id, now,
            thumbUri = mediaUrl.toString(),
            mediaUri = mediaUrl.toString(),
            width, height, duration, message
        )
    }
}
