package favorites3

import android.app.Application
import android.os.Looper
import app.dispatchers.DispatcherProvider
import app.network.ContentApi
import app.rating.Rating
import app.rating.RatingRepository
import app.rating.storage.RatedTracksStorageModel
import app.session.UserSessionStore
import com.squareup.moshi.Moshi
import data.AuthStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nl.teltetro.data.db.QDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/** The user's rated tracks: the list shows the tracks they gave a thumbs up, read through the RatingRepository. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteTracksViewModelTest {

    @Test
    fun showsTheThumbsUpTracks() {
        val app = RuntimeEnvironment.getApplication()
        val db = QDatabase.create(app)
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(ContentApi::class.java)
        val repository = RatingRepository(api, UserSessionStore(app.getSharedPreferences("user", 0), Moshi.Builder().build()), db.ratingDao(), DispatcherProvider())
        runBlocking(Dispatchers.IO) {
            db.ratingDao().insertRatedTracks(listOf(
                RatedTracksStorageModel("LIKED", Rating.THUMBS_UP, 2L, "Liked song", null, "Artist", null),
                RatedTracksStorageModel("DISLIKED", Rating.THUMBS_DOWN, 1L, "Other song", null, "Artist", null),
            ))
        }

        val viewModel = FavoriteTracksViewModel(repository)
        viewModel.states.observeForever { }
        val end = System.currentTimeMillis() + 5_000
        while (viewModel.states.value?.status != AuthStatus.SUCCESS && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(listOf("LIKED"), viewModel.states.value?.data?.map { it.selectorCode })
        db.close()
    }
}
