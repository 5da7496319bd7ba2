/*
 * Builds playerModule in its own Koin application, with proxies for the tracking manager's
 * collaborators, and resolves StreamServiceTrackingManager. The test then sets a playing and then
 * a paused on-demand selection on the clip flow and checks the logged event names and the first
 * event's parameters. Events reach the test only through the proxied AnalyticsTracker, which
 * records each logEvent name and bundle. Collection runs on the main dispatcher, so the main
 * looper is drained by hand between steps.
 */
package analytics

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import app.channel.ChannelStore
import app.di.playerModule
import app.media2.MediaSelection
import app.network.ContentApi
import app.network.PlayerStore
import app.ondemand.OnDemandItem
import app.player.PlayerManager
import app.websocket.subscription.SubscriptionManager
import coil.ImageLoader
import data.AudioState
import data.channel.ChannelRepository
import io.reactivex.rxjava3.core.Flowable
import java.lang.reflect.Proxy
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import nl.teltetro.ui2.talverel.background.TalveRelBackgroundVideoHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Playback analytics: the tracking manager QApp starts logs a play when an episode starts and a stop when it pauses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamServiceTrackingManagerTest {

    /**
     * A reflection proxy for an interface that answers each call by method name and arguments; by
     * default it throws with the method name, so any call the test did not plan for fails it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> stand(type: Class<T>, answer: (String, Array<Any?>?) -> Any? = { n, _ -> error(n) }) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, a -> answer(m.name, a) } as T

    @Test
    fun anEpisodeStartingThenPausingIsLoggedAsPlayStartedAndStop() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The ChannelRepository's video helper takes WorkManager.getInstance below, which needs a
        // WorkManager set up on this test's app.
        app.di.initializeFreshWorkManager(context, Configuration.Builder().build())
        // Returned by the proxied PlayerManager for getCurrentClipFlow; setting it drives
        // playback.
        val clip = MutableStateFlow<MediaSelection?>(null)
        // Guarded with synchronized because logEvent may arrive on another thread.
        val logged = mutableListOf<Pair<String, Bundle>>()
        // As the app's APP_SCOPE: the main thread, which the media router asks for.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        val looper = shadowOf(Looper.getMainLooper())
        // Idles the main looper 15 times with 20 ms sleeps, about 300 ms, so work posted from
        // other threads gets to run.
        val settle = { repeat(15) { looper.idle(); Thread.sleep(20) } }
        // Without eager instances only what the test asks for is built.
        val app = koinApplication(createEagerInstances = false) {
            androidContext(context)
            modules(playerModule, module {
                single(named("APP_SCOPE")) { scope }
                // Every other PlayerManager method returns an empty flow.
                single { stand(PlayerManager::class.java) { n, _ -> if (n == "getCurrentClipFlow") clip else emptyFlow<Any>() } }
                // A real ChannelRepository over proxies; the PlayerStore proxy answers every call
                // with a Flowable that never emits.
                single { ChannelRepository(stand(ContentApi::class.java), SubscriptionManager(stand(PlayerStore::class.java) { _, _ -> Flowable.never<Any>() }) {},
                    stand(ChannelStore::class.java), scope, TalveRelBackgroundVideoHelper(context, ImageLoader(context), WorkManager.getInstance(context))) }
                single { stand(AnalyticsTracker::class.java) { n, a -> if (n == "logEvent") synchronized(logged) { logged += a!![0] as String to a[1] as Bundle }; null } }
            })
        }
        // Resolving the manager starts its collection of the clip flow.
        app.koin.get<StreamServiceTrackingManager>()
        val episode = OnDemandItem("ep-1", "https://radio.example/ep-1.mp3", "", 60_000, "", "Episode", "Show", null, 0)
        // Waits for four collectors before the first selection is set; if fewer ever subscribe,
        // this loop never ends.
        while (clip.subscriptionCount.value < 4) settle()
        // Playing at 1 s of 60 s, then paused at 2 s.
        clip.value = MediaSelection.OnDemandAudio(audioState = AudioState.AudioStatePlaying(1.seconds, 60.seconds), onDemandItem = episode)
        settle()
        clip.value = MediaSelection.OnDemandAudio(audioState = AudioState.AudioStatePaused(2.seconds, 60.seconds), onDemandItem = episode)
        settle()
        // The scope ends before Koin closes, so no collector logs while the list is read.
        scope.cancel()
        app.close()

        // The one playing state gives both audio_play and audio_started, and the pause gives
        // audio_stop.
        assertEquals(listOf("audio_play", "audio_started", "audio_stop"), logged.map { it.first })
        // The play event carries the episode id, the content type podcast_episode and the show
        // name.
        val play = logged.first().second
        assertEquals(listOf("ep-1", "podcast_episode", "Show"),
            listOf(play.getString("audio_selector_code"), play.getString("content_type"), play.getString("audio_program_title")))
    }
}
