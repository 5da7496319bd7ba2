/*
 * Builds a ConsentRepositoryImpl over SharedPreferences and puts that instance into a Koin graph
 * with consentModule, so the ConsentHandler resolved from it watches the same repository the test
 * saves to. Once initialised, the handler switches the Facebook SDK's auto-init and advertiser-id
 * collection on when the saved vendors include the given id and off when they are empty.
 */
package consent

import app.consent2.ConsentRepository
import app.consent2.ConsentRepositoryImpl
import app.consent2.Consents
import app.consent2.SharedPrefsConsentStore
import app.di.consentModule
import com.facebook.FacebookSdk
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The consent handler QApp initialises keeps the Facebook SDK's collection in step with the
 * marketing vendor's consent the user gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConsentHandlerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theMarketingConsentTurnsTheFacebookSdkOnAndOff() {
        // The 0 mode is MODE_PRIVATE. This instance is both saved to here and handed to the graph
        // below.
        val consents = ConsentRepositoryImpl(SharedPrefsConsentStore(app.getSharedPreferences("consents", 0)))
        val koin = koinApplication {
            androidContext(app)
            // The extra module binds ConsentRepository to the instance above, so the handler
            // observes the saves made in this test.
            modules(consentModule, module { single<ConsentRepository> { consents } })
        }.koin

        // Must run before the saves; the flags are checked only after it has been called.
        koin.get<ConsentHandler>().initialize()

        // The asserts follow each save with no waiting, so the handler must have applied the flags
        // by the time saveConsents returns.
        consents.saveConsents(Consents("CONSENT-STRING", setOf("5ebba5ff7628075a26a30399"), false))
        assertTrue(FacebookSdk.getAutoInitEnabled())
        assertTrue(FacebookSdk.getAdvertiserIDCollectionEnabled())
        // An empty vendor set turns both flags back off.
        consents.saveConsents(Consents("CONSENT-STRING", emptySet(), false))
        assertFalse(FacebookSdk.getAutoInitEnabled())
        assertFalse(FacebookSdk.getAdvertiserIDCollectionEnabled())
    }
}
