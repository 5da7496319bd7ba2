package app.message.storage

/** The stored chat messages, keyed by message id. */
interface MessagesDao {
    /** The id of the oldest stored message, from which the next (older) page is requested. */
    suspend fun getLastMessageId(): String?

    suspend fun insertAll(messages: List<MessageStorageModel>)

    suspend fun insertAllReturningIds(messages: List<MessageStorageModel>): List<Long>
}
