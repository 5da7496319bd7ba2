package comments

import android.app.Application
import android.os.Looper
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import app.di.ConfigViewModelFactory
import app.di.signInAtStandIn
import data.AuthStatus
import io.reactivex.rxjava3.core.Single
import messages.RecordedAnalytics
import messages.chatTestModules
import analytics.AnalyticsTracker
import kotlinx.coroutines.runBlocking
import nl.teltetro.data.exception.NotSignedInException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** A content item's comment thread against the stand-in: reading, posting, reporting and deleting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(KoinInternalApi::class)
class CommentsThreadTest {

    private val servers = StandInServers.start()
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(chatTestModules())
    }.koin
    private val repository: CommentsRepository = koin.get()

    @After
    fun close() {
        koin.close()
        servers.close()
    }

    private fun texts(item: Int) = runBlocking {
        (CommentsPagingSource(koin.get(), koin.get(), item).load(LoadParams.Refresh(null, 20, false)) as LoadResult.Page).data.map { it.comment.text }
    }

    @Test
    fun aPostedCommentIsCountedAndShownNewestFirst() {
        signInAtStandIn(koin.get())
        val viewModel = ConfigViewModelFactory(koin.scopeRegistry.rootScope, parametersOf(false, 101))
        viewModel.commentCount.observeForever { }
        viewModel.commentItemUpdates.observeForever { }
        viewModel.postTextComment(101, "Nieuwe single", "Wat een plaat!")
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.commentItemUpdates.value?.status != AuthStatus.SUCCESS && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals("Wat een plaat!", viewModel.commentItemUpdates.value?.data?.peekContent()?.text)
        assertEquals(listOf("Wat een plaat!", "Eindelijk! Ik kijk ernaar uit.", "Mooie single."), texts(101))
        assertTrue("add_reaction" in (koin.get<AnalyticsTracker>() as RecordedAnalytics).events)
    }

    @Test
    fun aReportedCommentIsHiddenAndOnlyMembersMayPost() {
        val error = repository.addTextComment(101, null, "Anoniem").map { Result.success(it) }.onErrorReturn { Result.failure(it) }.blockingGet()
        assertEquals(NotSignedInException, error.exceptionOrNull())
        assertTrue(servers.requests.none { it.startsWith("POST /2.8/content/101/comments") })

        signInAtStandIn(koin.get())
        val own = repository.addTextComment(101, null, "Weg ermee").blockingGet()
        val first = runBlocking { repository.getComments(101, 20) }.getOrThrow().last()
        repository.reportComment(first.comment.id, 101, null, CommentReportType.SPAM).blockingAwait()
        repository.deleteComment(own.id, 101, null).blockingAwait()
        assertEquals(listOf("Eindelijk! Ik kijk ernaar uit."), texts(101))
    }
}
