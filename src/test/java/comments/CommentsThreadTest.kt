/*
 * Builds a Koin graph from chatTestModules against StandInServers and adds a comment to item 101
 * through CommentsRepository with no member signed in. It checks that the refusal is
 * NotSignedInException and that no comment POST reached the servers.
 */
package comments

import android.app.Application
import messages.chatTestModules
import nl.teltetro.data.exception.NotSignedInException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** Only members may comment: an anonymous comment is refused before it reaches the content API. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommentsThreadTest {

    private val servers = StandInServers.start()
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(chatTestModules())
    }.koin
    /**
     * Resolved from this test's own graph, which close() shuts down.
     */
    private val repository: CommentsRepository = koin.get()

    @After
    fun close() {
        // The graph is closed before the servers it talks to.
        koin.close()
        servers.close()
    }

    @Test
    fun anAnonymousCommentIsRefused() {
        // Maps the Single's error into a Result, so blockingGet returns the failure instead of
        // throwing it.
        val error = repository.addTextComment(101, null, "Anoniem").map { Result.success(it) }.onErrorReturn { Result.failure(it) }.blockingGet()
        // Compared by equality, so NotSignedInException must be the same single value each time.
        assertEquals(NotSignedInException, error.exceptionOrNull())
        // servers.requests holds one "METHOD path" string per request; none may be a POST to the
        // comments path.
        assertTrue(servers.requests.none { it.startsWith("POST /2.8/content/101/comments") })
    }
}
