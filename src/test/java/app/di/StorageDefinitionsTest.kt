/*
 * Checks that each store keeps its data across instances: a test writes through one instance,
 * builds another over the same storage and reads the value back. The Koin stores come from a new
 * koinApplication on each fresh call, so no instance is shared in memory. OnboardingPreferences
 * and MgpStore are built directly over SharedPreferences and DataStore.
 */
package app.di

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import app.message.storage.UnreadCounter
import app.mgp.MgpStore
import app.preferences.UserPreferences
import app.session.UserSessionStore
import com.squareup.moshi.Moshi
import nl.teltetro.data.user.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import storage.OnboardingPreferences

/**
 * Each preference store keeps what it was given when a new instance is built over the same file:
 * the stores of the storage definitions through a fresh Koin application each time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StorageDefinitionsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call starts its own Koin application, so no singleton from an earlier call is reused.
     */
    private inline fun <reified T : Any> fresh(module: Module): T =
        koinApplication { androidContext(app); modules(module) }.koin.get()

    @Test
    fun userPreferencesKeepTheIdAndTheSwipeFlag() {
        val first = fresh<UserPreferences>(appPreferencesDefinition())
        // Read before the second instance exists, so the check shows the id was kept rather than
        // made anew.
        val id = first.appUniqueId
        first.setHasSeenSwipe(true)

        val second = fresh<UserPreferences>(appPreferencesDefinition())
        assertEquals(id, second.appUniqueId)
        assertTrue(second.hasSeenSwipe.value)
    }

    @Test
    fun userSessionStoreKeepsTheSignedInUserAndItsNewTokens() {
        // The session store needs the token preference definitions and a Moshi.
        val tokens = module { includes(tokenPreferencesDefinition()); single { Moshi.Builder().build() } }
        fresh<UserSessionStore>(tokens).setUserInfo(
            UserInfo(uid = "u1", profileId = 7, token = "t1", refreshToken = "r1", firstName = "Ann", lastName = null, photoUrl = null, thumbnailUrl = null)
        )
        // A second instance updates the tokens, so the third must show both writes and that
        // updateTokens kept uid and name.
        fresh<UserSessionStore>(tokens).updateTokens(token = "t2", refreshToken = "r2")

        val second = fresh<UserSessionStore>(tokens)
        assertTrue(second.isSignedIn())
        assertEquals(listOf("u1", "Ann", "t2", "r2"), second.getUserInfo()!!.let { listOf(it.uid, it.firstName, it.token, it.refreshToken) })
    }

    @Test
    fun unreadCounterKeepsTheCount() {
        fresh<UnreadCounter>(messagesStoreDefinition()).setCount(4)

        assertEquals(4, fresh<UnreadCounter>(messagesStoreDefinition()).count.value)
    }

    @Test
    fun onboardingPreferencesKeepTheConsent() {
        // A lambda, so each call wraps the consentStore preferences anew.
        val prefs = { OnboardingPreferences(app.getSharedPreferences("consentStore", Context.MODE_PRIVATE)) }
        prefs().setCookieConsentGiven(true)

        assertTrue(prefs().isCookieConsentGiven())
    }

    /** One DataStore per file may be active, so the first one's scope ends before the second. */
    @Test
    fun mgpStoreKeepsTheVote() = runBlocking {
        val file = app.preferencesDataStoreFile("mgpStore")
        // The store gets its own Job so its scope can be ended on its own.
        val scope = CoroutineScope(Dispatchers.IO + Job())
        MgpStore(PreferenceDataStoreFactory.create(scope = scope) { file }).setLastVote(7, 42)
        // cancelAndJoin waits until the first store has stopped before a second one opens the same
        // file.
        scope.coroutineContext[Job]!!.cancelAndJoin()

        val second = MgpStore(PreferenceDataStoreFactory.create { file })
        // setLastVote(7, 42) is read back as song 42 voted on station 7.
        assertEquals(42L, second.getVotedSongId(7))
        assertTrue(second.isStationVoted(7))
    }
}
