package app.filter

import android.app.Application
import android.os.Looper
import app.di.NetworkModule2
import app.di.PlaylistModule
import app.di.RepositoryDefinition
import app.di.RepositoryModule
import app.di.TimelineViewModelFactory
import app.di.contentTestModules
import app.mgp.MgpRemote
import nl.teltetro.analytics.ExceptionTracker
import nl.teltetro.data.timeline.VideoItem
import nl.teltetro.ui.timeline.TimelineMode
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** The Videos tab: MainActivity's TimelineFragment(VIDEOS) view model, as ViewModelModule builds it, pages in only the videos. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideosTimelineTest {

    private val servers = StandInServers.start()
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(listOf(module { NetworkModule2(this) }) + contentTestModules() + RepositoryModule + PlaylistModule + module {
            single<ExceptionTracker> { ExceptionTracker { System.err.println(it) } }
            single(named("socketOkHttp")) { OkHttpClient() }
            single { MgpRemote(get(), get()) }
            single(definition = RepositoryDefinition)
            viewModel(definition = TimelineViewModelFactory)
        })
    }.koin

    @After
    fun close() = servers.close()

    @Test
    fun videosModePagesOnlyVideos() {
        val viewModel = koin.get<TimelineViewModel> { parametersOf(TimelineMode.VIDEOS) }
        val items = viewModel.getPagingItems()
        items.observeForever { }
        val end = System.currentTimeMillis() + 5_000
        while (items.value.isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val loaded = items.value.orEmpty()
        assertTrue(loaded.isNotEmpty() && loaded.all { it is VideoItem })
    }
}
