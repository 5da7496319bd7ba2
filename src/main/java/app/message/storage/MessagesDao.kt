package app.message.storage

import androidx.paging.PagingSource

/** The stored chat messages, keyed by message id. */
interface MessagesDao {
    /** The id of the oldest stored message, from which the next (older) page is requested. */
    suspend fun getLastMessageId(): String?

    suspend fun insertAll(messages: List<MessageStorageModel>)

    suspend fun insertAllReturningIds(messages: List<MessageStorageModel>): List<Long>

    /** The stored messages, newest first; the source is invalidated when the table changes. */
    fun pagingSource(): PagingSource<Int, MessageStorageModel>

    suspend fun deleteAll()
}
