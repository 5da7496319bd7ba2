package trackdetail

import android.app.Application
import android.os.Looper
import app.di.contentTestModules
import app.rating.Rating
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.track.Track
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

/** Track detail signed out: the rating is refused and the shown one stays (a member's rating runs from the start in TrackRatingRouteTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackRatingViewModelTest {

    private val servers = StandInServers.start()
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(contentTestModules())
    }.koin
    private val viewModel = koin.get<TrackRatingViewModel>()

    @After
    fun close() = servers.close()

    /** Rates the track a thumbs up, then waits for the shown rating to become [shown]. */
    private fun rate(shown: Rating): Pair<Track, Rating?>? {
        viewModel.rating.observeForever { }
        viewModel.ratingState.observeForever { }
        viewModel.loadTrack(Track("NEON01", "Harbor Lights", artistName = "Neon Harbor"))
        viewModel.rateTrack(Rating.THUMBS_UP)
        val end = System.currentTimeMillis() + 5_000
        while ((viewModel.ratingState.value == null || viewModel.rating.value?.second != shown) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.rating.value
    }

    @Test
    fun signedOutTheRatingIsRefusedAndUnchanged() {
        assertEquals(Rating.NONE, rate(Rating.NONE)?.second)
        assertTrue(viewModel.ratingState.value?.error is NotSignedInException)
    }
}
