/*
 * Tests the chat against freshly started servers and a standalone Koin graph from chatTestModules,
 * both created in field initializers and closed after each test. The first test sends a text and
 * waits for the websocket reply to land in the database. It then clears the table, refills it
 * through MessageRemoteMediator and marks the reply read. The second test sends a photo through
 * MessagePreviewViewModel twice in a row and expects one upload.
 */
package messages

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.RemoteMediator.MediatorResult
import app.di.signInAtStandIn
import app.message.repository.MessageRemoteMediator
import app.message.repository.MessagesRepository
import app.message.storage.MessageStorageModel
import app.message.storage.MessagesDao
import app.message.storage.UnreadCounter
import app.network.ContentApi
import data.AuthStatus
import kotlinx.coroutines.runBlocking
import message.preview.MessagePreviewViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers
import java.io.File

/** The station chat against the stand-in: sending, the studio's answer over the websocket, paging from the API, marking read, the photo preview. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagesChatTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own servers and Koin graph.
     */
    private val servers = StandInServers.start()
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(chatTestModules())
    }.koin
    private val api: ContentApi = koin.get()
    private val dao: MessagesDao = koin.get()

    @After
    fun close() {
        koin.close()
        servers.close()
    }

    /**
     * Reads up to 50 stored rows through the DAO's paging source as (type, message) pairs, in the
     * order it pages them.
     */
    private fun stored() = runBlocking {
        (dao.pagingSource().load(LoadParams.Refresh(null, 50, false)) as LoadResult.Page).data.map { it.type to it.message }
    }

    /**
     * Polls read until done accepts its value or ten seconds pass, idling the main looper each
     * round so posted main-thread work runs. It returns the last value either way, so the caller's
     * assertion shows what was seen.
     */
    private fun <T> waitFor(read: () -> T, done: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 10_000
        var value = read()
        while (!done(value) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            value = read()
        }
        return value
    }

    @OptIn(ExperimentalPagingApi::class)
    @Test
    fun aSentTextIsAnsweredPagedFromTheApiAndMarkedRead() = runBlocking {
        // Stores a session, so the API client from chatTestModules signs each request with its
        // token.
        signInAtStandIn(koin.get())
        val repository: MessagesRepository = koin.get()
        assertTrue(repository.sendTextMessage("Hallo studio").isSuccess)
        // The studio answers a second later over the websocket.
        val chat = listOf("REPLY" to "Bedankt voor je bericht, Lid!", "MEMBER_MESSAGE" to "Hallo studio")
        // The later reply is listed before the sent text.
        assertEquals(chat, waitFor(::stored) { it.size == 2 })

        // Clearing the table makes every row after this come from the mediator's API pages.
        repository.deleteAllMessages()
        val mediator = MessageRemoteMediator(api, dao)
        // No pages loaded yet, no anchor position, page size 2.
        val state = PagingState<Int, MessageStorageModel>(emptyList(), null, PagingConfig(2), 0)
        assertEquals(false, (mediator.load(LoadType.REFRESH, state) as MediatorResult.Success).endOfPaginationReached)
        assertEquals(true, (mediator.load(LoadType.APPEND, state) as MediatorResult.Success).endOfPaginationReached)
        // The member's chat began with the studio's web message.
        assertEquals(chat + ("REPLY" to null), stored())

        // A load size of 1 returns only the first row, the studio's reply.
        val reply = (dao.pagingSource().load(LoadParams.Refresh(null, 1, false)) as LoadResult.Page).data.single()
        assertEquals(2, api.getUnreadMessagesCount())
        repository.markAsReadUpTo(reply.id)
        // Both the server's count and the local UnreadCounter must drop to zero.
        assertEquals(0 to 0, api.getUnreadMessagesCount() to koin.get<UnreadCounter>().count.value)
    }

    @Test
    fun aPreviewedPhotoIsSentOnceWithItsCaption() {
        signInAtStandIn(koin.get())
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        val viewModel = MessagePreviewViewModel(koin.get())
        viewModel.sendState.observeForever { }
        viewModel.sendImageMessage("Kijk!", Uri.fromFile(photo))
        // A second tap while the first send runs is dropped.
        viewModel.sendImageMessage("Kijk!", Uri.fromFile(photo))
        // Waits until the status is anything but LOADING; a null value also ends the wait.
        val state = waitFor({ viewModel.sendState.value?.peekContent()?.status }) { it != AuthStatus.LOADING }
        assertEquals(AuthStatus.SUCCESS, state)
        // Counting the recorded requests shows the second call sent nothing.
        assertEquals(1, servers.requests.count { it == "POST /2.8/messages" })
        val sent = runBlocking { api.getPagedMessages() }.messages.first()
        assertEquals("Kijk!" to "image", sent.message to sent.media?.type)
    }
}
