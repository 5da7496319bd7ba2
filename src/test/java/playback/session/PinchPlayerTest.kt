package playback.session

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import android.os.Parcel
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.test.core.app.ApplicationProvider
import media.resumption.MediaLibrary
import nl.selsaren.pinchplayer3.service.MediaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import playback.state.MediaToResume
import playback.state.PlaybackState
import stubs.server.StandInServers

/**
 * The player the app builds (PinchPlayer with its MediaService) plays a channel's stream from the
 * stand-in: the controller asks the session for the channel's id, the library resolves it to the
 * stream, and the player states report it playing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinchPlayerTest {

    @Test
    fun playsAChannelStreamAndReportsItsState() {
        StandInServers.start().use { server ->
            val app = ApplicationProvider.getApplicationContext<Application>()
            val player = PinchPlayer.Builder()
                .setContext(app)
                .setDataSource(Channels("${server.url}/media/live-radio.wav"))
                .setMediaSourceFactory(DefaultMediaSourceFactory(app))
                .build()
            // The session service runs in this process; the browser's bind reaches its binder once it is created.
            val component = ComponentName(app, MediaService::class.java)
            val intent = Intent(MediaLibraryService.SERVICE_INTERFACE).setComponent(component)
            val service = Robolectric.buildService(MediaService::class.java, intent)
            shadowOf(app).setComponentNameAndServiceForBindService(component, object : Binder() {
                val target by lazy { service.get().onBind(intent)!! }
                override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = target.transact(code, data, reply, flags)
            })
            service.create()
            awaitState(player) { it.isControllerConnected }
            player.controller.playMedia("radio", true, 0L)

            val state = awaitState(player) { it.activeMediaInfo.playbackStateInfo.state == PlaybackState.Playing }
            assertEquals("radio", state.activeMediaInfo.mediaItemInfo.currentItem.mediaId)
            assertTrue(server.requests.any { it.startsWith("GET /media/live-radio.wav") })
        }
    }

    private fun awaitState(player: PinchPlayer, test: (playback.state.PlayerState) -> Boolean): playback.state.PlayerState {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            player.states.playerState.value.takeIf(test)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("state not reached: ${player.states.playerState.value}")
    }

    /** One channel, "radio", streaming from [url]. */
    private class Channels(private val url: String) : MediaLibrary {
        private fun item(id: String) = MediaItem.Builder().setMediaId(id).setUri(url)
            .setMediaMetadata(MediaMetadata.Builder().setTitle(id).setIsPlayable(true).setIsBrowsable(false).build()).build()

        override suspend fun search(query: String) = item("radio")
        override suspend fun resolveResumption(mediaToResume: MediaToResume) =
            MediaSession.MediaItemsWithStartPosition(listOf(item("radio")), 0, 0L)
        override fun getRootItem(): MediaItem = MediaItem.Builder().setMediaId("root").build()
        override suspend fun getChildren(parentId: String, page: Int, pageSize: Int) = listOf(item("radio"))
        override suspend fun getItem(id: String) = item(id)
        override suspend fun getItems(ids: List<String>) = ids.map(::item)
    }
}
