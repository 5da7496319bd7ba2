package app.podcast

import android.os.Looper
import androidx.lifecycle.LiveData
import app.di.audioClipModule
import app.di.clipPagerModule
import app.di.standInApiModule
import app.ondemand.toOnDemandItemFromClip
import app.telrafen.AudioClipRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException
import stubs.server.StandInServers

/** A podcast's page and a clip's detail, read from the stand-in API through the app's clip modules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PodcastClipsTest {

    @Test
    fun podcastPageHoldsTheShowAndItsClips() = StandInServers.start().use {
        val pager = koinApplication { modules(standInApiModule(), clipPagerModule) }.koin
            .get<ClipPagerFactory>().createClipPager(1)

        val clips = await(pager.pagedListLiveData) { it.isNotEmpty() }
        assertEquals(listOf("Midnight Tram", "Avondlicht"), clips.map { it.title })
        assertEquals("Plaat en Verhaal", await(pager.headerLiveData) { true }.name)
    }

    @Test
    fun clipIsFetchedForPlayingAndAMissingOneIsAFailure() = StandInServers.start().use { servers ->
        val repository = koinApplication { modules(standInApiModule(), audioClipModule) }.koin.get<AudioClipRepository>()

        val item = runBlocking { repository.getAudioClip(502) }.getOrThrow().toOnDemandItemFromClip()
        assertEquals("Plaat en Verhaal", item.programName)
        assertEquals(1_260_000L, item.durationMs)
        assertTrue(item.audioUrl.startsWith(servers.url))
        val missing = runBlocking { repository.getAudioClip(9) }.exceptionOrNull()
        assertEquals(404, (missing as HttpException).code())
    }

    private fun <T : Any> await(data: LiveData<T>, test: (T) -> Boolean): T {
        data.observeForever { }
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            data.value?.takeIf(test)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no value: ${data.value}")
    }
}
