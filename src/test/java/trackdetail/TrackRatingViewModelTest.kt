package trackdetail

import android.app.Application
import android.os.Looper
import app.di.FeedViewModelFactory
import app.di.contentTestModules
import app.di.signInAtStandIn
import app.rating.Rating
import data.AuthStatus
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.track.Track
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** Track detail: a member's thumbs up goes to the API and shows as the track's rating; signed out it is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackRatingViewModelTest {

    private val servers = StandInServers.start()
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(contentTestModules())
    }.koin
    private val viewModel = FeedViewModelFactory(koin.scopeRegistry.rootScope, parametersOf())

    @After
    fun close() = servers.close()

    private fun rate(): Pair<Track, Rating?>? {
        viewModel.rating.observeForever { }
        viewModel.ratingState.observeForever { }
        viewModel.loadTrack(Track("NEON01", "Harbor Lights", artistName = "Neon Harbor"))
        viewModel.rateTrack(Rating.THUMBS_UP)
        val end = System.currentTimeMillis() + 5_000
        while (viewModel.ratingState.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel.rating.value
    }

    @Test
    fun thumbsUpIsSentAndShown() {
        signInAtStandIn(koin.get())
        assertEquals(Rating.THUMBS_UP, rate()?.second)
        assertEquals(AuthStatus.SUCCESS, viewModel.ratingState.value?.status)
        assertTrue("POST /2.8/tracks/NEON01/ratings" in servers.requests)
    }

    @Test
    fun signedOutTheRatingIsRefusedAndUnchanged() {
        assertEquals(Rating.NONE, rate()?.second)
        assertTrue(viewModel.ratingState.value?.error is NotSignedInException)
    }
}
