package app.message.repository

import android.content.ContentResolver
import android.net.Uri
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import app.message.Message2
import app.message.storage.MessageChange
import app.message.storage.MessagesDao
import app.message.storage.UnreadCounter
import app.network.ContentApi
import app.websocket.subscription.SubscriptionManager
import data.ContentUriRequestBody
import data.MediaWithState
import app.session.UserSessionStore
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.withContext
import nl.teltetro.data.websocket.MessageResponseFrame
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber
import java.io.File

/**
 * The member's chat with the station: messages are paged from the API into the database, new and
 * changed ones (replies, emoji reactions) arrive over the websocket, and sent ones are stored at
 * once under the id the API gives them.
 */
class MessagesRepository(
    private val api: ContentApi,
    private val appScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
    private val messagesDao: MessagesDao,
    private val unreadCounter: UnreadCounter,
    private val socket: SubscriptionManager,
    private val contentResolver: ContentResolver,
    private val userStore: UserSessionStore,
) {

    init {
        // Member messages reach only a socket authenticated with the member's session token.
        appScope.launch(ioDispatcher) {
            userStore.observeUserInfo().toFlowable(BackpressureStrategy.LATEST).switchMap { user ->
                val token = user.toNullable()?.token ?: return@switchMap Flowable.empty<MessageResponseFrame>()
                Flowable.merge(
                    socket.authenticate(SubscriptionManager.authenticate(token)).ignoreElements().toFlowable<MessageResponseFrame>(),
                    socket.join(SubscriptionManager.joinMessage(), MessageResponseFrame::class.java),
                    socket.join(SubscriptionManager.joinEmoji(), MessageResponseFrame::class.java),
                )
            }.asFlow().catch { Timber.e(it, "Error when updating messages through socket") }.collect { frame ->
                runCatching { messagesDao.insertAll(listOf(frame.message.toMessageEntity())) }.onFailure { Timber.e(it) }
            }
        }
    }

    fun getUnreadCount(): Flow<Int> = unreadCounter.count

    fun setBadgeCount(count: Int) = unreadCounter.setCount(count)

    fun resetBadgeCount() = unreadCounter.setCount(0)

    @OptIn(ExperimentalPagingApi::class)
    fun getPagedMessages(): Flow<PagingData<Message2>> = Pager(
        config = PagingConfig(pageSize = 20),
        remoteMediator = MessageRemoteMediator(api, messagesDao),
        pagingSourceFactory = { messagesDao.pagingSource() },
    ).flow.map { page -> page.map { it.toEventEntity(MediaWithState(it.id, it.mediaUrl)) } }

    /** The public onboarding messages, all that a signed-out member sees. */
    suspend fun refresh(): Result<List<Message2>> = runCatching {
        api.getOnboardingMessages().flatMap { it.data.onboardingMessages }
            .mapIndexed { index, message -> message.toOnboardingEvent("onboarding-$index") }
    }

    suspend fun deleteAllMessages() = withContext(ioDispatcher) { messagesDao.deleteAll() }

    suspend fun cleanUpMessages() = deleteAllMessages()

    suspend fun markAsReadUpTo(messageId: String) {
        runCatching {
            api.markAsReadUpTo(messageId)
            unreadCounter.setCount(api.getUnreadMessagesCount())
        }.onFailure { Timber.e(it, "Could not mark messages read up to $messageId") }
    }

    suspend fun sendTextMessage(text: String): Result<Unit> = send(MessageChange.Text(text), text, null)

    suspend fun sendAudioMessage(file: File): Result<Unit> =
        send(MessageChange.Media.Audio(Uri.fromFile(file), null), null, file.asRequestBody("audio/*".toMediaType()), file.name)

    suspend fun sendImageMessage(text: String, imageUri: Uri): Result<Unit> =
        send(MessageChange.Media.Image(imageUri, null, null, text), text, ContentUriRequestBody.forImage(contentResolver, imageUri), "image.jpg")

    suspend fun sendVideoMessage(text: String, videoUri: Uri): Result<Unit> =
        send(MessageChange.Media.Video(videoUri, null, null, null, text), text, ContentUriRequestBody.forVideo(contentResolver, videoUri), "video.mp4")

    private suspend fun send(change: MessageChange, text: String?, media: RequestBody?, fileName: String? = null): Result<Unit> =
        withContext(ioDispatcher) {
            runCatching {
                val sent = api.postMessage(text = text, media = media?.let { MultipartBody.Part.createFormData("media", fileName, it) })
                messagesDao.insertAll(listOf(change.toEventFromChange(sent.uuid)))
            }
        }
}
