package app.message.storage

/**
 * A chat message as stored in MessageStorageModel. The hybrid is kept in the columns hybrid_src
 * and hybrid_startHeight and reads back as null when both are null.
 */
data class MessageStorageModel(
    val id: String,
    val sentAt: Long,
    val type: String,
    val message: String?,
    val mediaType: String?,
    val mediaUrl: String?,
    val thumbUrl: String?,
    val mediaDuration: Double?,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val senderName: String?,
    val senderIcon: String?,
    val hybrid: HybridEntity?,
    val emoji: String?,
) {
    /** Builds the messages the member sends, before the server has echoed them back. */
    companion object factory {
        private const val MEMBER_MESSAGE = "MEMBER_MESSAGE"

        fun createTextMessage(id: String, sentAt: Long, message: String) =
            MessageStorageModel(id, sentAt, MEMBER_MESSAGE, message, null, null, null, null, null, null, null, null, null, null)

        fun createAudioMessage(id: String, sentAt: Long, mediaUri: String, duration: Double?) =
            MessageStorageModel(id, sentAt, MEMBER_MESSAGE, null, "audio", mediaUri, null, duration, null, null, null, null, null, null)

        fun createImageMessage(id: String, sentAt: Long, thumbUri: String, mediaUri: String, width: Int?, height: Int?, message: String?) =
            MessageStorageModel(id, sentAt, MEMBER_MESSAGE, message, "image", mediaUri, thumbUri, null, width, height, null, null, null, null)

        fun createVideoMessage(id: String, sentAt: Long, thumbUri: String, mediaUri: String, width: Int?, height: Int?, duration: Double?, message: String?) =
            MessageStorageModel(id, sentAt, MEMBER_MESSAGE, message, "video", mediaUri, thumbUri, duration, width, height, null, null, null, null)
    }
}

/** The hybrid web block of a message: its source url and the height it starts at. */
data class HybridEntity(
    val src: String,
    val startHeight: Int?,
)
