package mgp

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.di.AnalyticsModule
import app.di.NetworkModule2
import app.di.RepositoryModule
import app.di.mgpStoreDefinition
import app.di.signInAtStandIn
import app.di.standInApiModule
import app.session.UserSessionStore
import app.mgp.MgpData
import app.mgp.MgpRemote
import app.mgp.MgpState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/**
 * The MGP vote on home: the round arrives over the socket, the member's vote is posted, and the
 * round pushed back counts it and shows it as the member's vote.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MgpVoteTest {

    @Test
    fun aVoteIsCountedAndShownBack() = StandInServers.start().use { servers ->
        val context = ApplicationProvider.getApplicationContext<Context>()
        val koin = koinApplication {
            androidContext(context)
            modules(AnalyticsModule, module { NetworkModule2(this) }, standInApiModule(), RepositoryModule, mgpStoreDefinition, module {
                single(named("socketOkHttp")) { OkHttpClient() }
                // The client sends the stored session token, as AuthInterceptor does.
                single(named("retrofitOkHttp")) {
                    OkHttpClient.Builder().addInterceptor { chain ->
                        val token = get<UserSessionStore>().getUserInfo()?.token
                        chain.proceed(if (token == null) chain.request() else chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                    }.build()
                }
                single { UserSessionStore(context.getSharedPreferences("user", 0), get()) }
                // As appModule defines it.
                single { MgpRemote(get(), get()) }
            })
        }
        try {
            signInAtStandIn(koin.koin.get())
            val mgp = koin.koin.get<PlayerControls>()
            var latest: MgpData? = null
            mgp.observeState().observeForever { latest = it.data }
            runBlocking {
                mgp.loadSource("joe_fm")
                val collecting = launch { mgp.skipToNext() }
                suspend fun awaitState(done: (MgpData) -> Boolean) = withTimeout(20_000) {
                    while (latest?.let(done) != true) {
                        shadowOf(Looper.getMainLooper()).idle()
                        delay(50)
                    }
                }
                awaitState { it.viewState == MgpState.VOTING && it.tracks.isNotEmpty() }
                val song = latest!!.tracks.first()
                mgp.playSong(song.id)
                awaitState { it.viewState == MgpState.VOTED }
                collecting.cancel()
                assertEquals(song.id, latest!!.userVote)
                assertEquals(100, latest!!.tracks.first { it.id == song.id }.intScore)
            }
            assertTrue(servers.requests.any { it.startsWith("POST") && it.contains("mgp/votes") })
        } finally {
            koin.close()
        }
    }
}
