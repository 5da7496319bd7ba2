/*
 * Exercises TimelineDetailViewModel with a Koin graph from contentTestModules. An item is taken
 * from the repository's timeline and handed to selectItem, then the test waits for the full load.
 * One test signs in and favourites the item, then reads the favourites back from ContentApi. The
 * other favourites signed out and expects a NotSignedInException on the errors LiveData.
 */
package app.timelinedetail

import android.app.Application
import android.os.Looper
import app.di.contentTestModules
import app.di.signInAtStandIn
import app.network.ContentApi
import app.timeline3.TimelineRepository
import data.AuthStatus
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import nl.teltetro.ui.timeline.TimelineMode
import stubs.server.StandInServers

/** Content detail: an item picked from the timeline loads in full, and its favourite button follows the member's favourites. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimelineDetailViewModelTest {

    /**
     * JUnit builds a new instance per test method, so each test gets fresh servers, a fresh graph
     * and a fresh view model.
     */
    private val servers = StandInServers.start()
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(contentTestModules())
    }.koin
    /**
     * Resolved from the same graph as the repository and API the tests use, so sign-in and
     * favourites act on the same state.
     */
    private val viewModel = koin.get<TimelineDetailViewModel>()

    @After
    fun close() = servers.close()

    /**
     * Drains the main looper in 20 ms rounds until done() holds or 5 s pass; it never fails on its
     * own.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Takes the item from the first 20 timeline entries, so an id outside that page throws
     * NoSuchElementException. The observers are registered before selectItem so the loaded values
     * are kept.
     */
    private fun openFromTimeline(id: Int) {
        val item = koin.get<TimelineRepository>().fetchTimeline(TimelineMode.TIMELINE, null, 20).blockingGet().items.first { it.id == id }
        viewModel.timeline.observeForever { }
        viewModel.favoriteState.observeForever { }
        viewModel.selectItem(item)
        idleUntil { viewModel.timeline.value?.status == AuthStatus.SUCCESS }
    }

    @Test
    fun loadsTheItemAndFavouritesItForTheMember() {
        // Signing in must come before the item is opened and favourited.
        signInAtStandIn(koin.get())
        openFromTimeline(101)
        // Only the first 30 characters of the title are compared.
        assertEquals("Nieuwe zomerplaat van The Lant", viewModel.timeline.value?.data?.title?.take(30))

        // The wait below polls favoriteState because the result arrives through the looper, not on
        // return.
        viewModel.favoriteArticle(true)
        idleUntil { viewModel.favoriteState.value == true }
        assertEquals(true, viewModel.favoriteState.value)
        // Read straight from ContentApi to show that the favourite reached the server, with
        // exactly one entry: id 101.
        assertEquals(listOf(101L), runBlocking { koin.get<ContentApi>().getFavorites() }.map { it.id.toLong() })
    }

    @Test
    fun favouritingSignedOutReportsIt() {
        // No sign-in here, so the favourite request has no member to act for.
        openFromTimeline(101)
        // Registered before favoriteArticle so that the error it posts is kept.
        viewModel.errors.observeForever { }
        viewModel.favoriteArticle(true)
        idleUntil { viewModel.errors.value != null }
        // peekContent reads the wrapped error without consuming it.
        assertTrue(viewModel.errors.value?.peekContent() is NotSignedInException)
    }
}
