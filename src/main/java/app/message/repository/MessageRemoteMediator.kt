/*
 * Fills the local message table from the paged content API for the Paging library. A refresh
 * fetches the newest page with no cursor. An append uses the last stored message id as the
 * beforeId cursor, and a prepend never fetches. Fetched items are mapped to storage models and
 * inserted through the DAO, and paging ends when the response has no next page.
 */
package app.message.repository

import app.message.storage.MessageStorageModel
import app.message.storage.MessagesDao
import app.network.ContentApi
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator

@OptIn(ExperimentalPagingApi::class)
class MessageRemoteMediator(
    private val api: ContentApi,
    private val messagesDao: MessagesDao
) : RemoteMediator<Int, MessageStorageModel>() {
    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, MessageStorageModel>
    ): MediatorResult {
        return try {
            val maxId = when (loadType) {
                LoadType.REFRESH -> null
                LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
                // An empty table gives no cursor, so the append stops rather than fetching the
                // first page again.
                LoadType.APPEND -> messagesDao.getLastMessageId()
                    ?: return MediatorResult.Success(endOfPaginationReached = true)
            }

            val content = api.getPagedMessages(
                limit = state.config.pageSize,
                beforeId = maxId,
            )
            val messages = content.messages.map { it.toMessageEntity() }
            if (loadType == LoadType.REFRESH) {
                messagesDao.insertAll(messages)
            } else {
                messagesDao.insertAllReturningIds(messages)
            }
            MediatorResult.Success(endOfPaginationReached = content.pagination.next == null)
        } catch (e: Exception) {
            // Any exception, including a network failure, is returned as an error result rather
            // than thrown.
            MediatorResult.Error(e)
        }
    }
}
