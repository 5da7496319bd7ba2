package nl.teltetro.app

import android.app.Application
import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.content.IntentCompat
import androidx.test.core.app.ApplicationProvider
import be.joefm.app.R
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.onboarding.OnboardingFragment
import nl.teltetro.ui.splash.SplashActivity
import onboarding.OnboardingManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under the real QApp and its whole Koin graph: the splash fetches the channels and
 * the menu from the stand-in API, gets the consent answer and opens its target. AppRunner creates
 * the app as the platform does (content providers first); bindAppServices connects its services.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QAppStartTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private lateinit var services: AutoCloseable

    @Before
    fun bind() {
        services = bindAppServices(app)
    }

    @After
    fun stop() {
        services.close()
        stopKoin()
    }

    /** Idles the main looper until [done] gives a value, for at most ten seconds. */
    private fun <T> runUntil(done: () -> T?): T? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** Runs the splash with [intent], onboarding done, until it starts an activity. */
    private fun startFromSplash(intent: Intent): Intent? {
        GlobalContext.get().get<OnboardingManager>().finish()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        return runUntil { splash.tap("Accept all"); shadowOf(app).nextStartedActivity }
    }

    private fun Intent.target() = IntentCompat.getParcelableExtra(this, "nl.teltetro.app.DEEPLINK", DeeplinkTarget::class.java)

    @Test
    fun theLauncherOpensTheMainScreenAtHome() {
        val main = startFromSplash(Intent(Intent.ACTION_MAIN))!!
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertEquals(DeeplinkTarget.Home, main.target())
    }

    @Test
    fun theFirstRunShowsOnboardingInTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        assertTrue(runUntil { splash.tap("Accept all"); splash.supportFragmentManager.fragments.firstOrNull { it is OnboardingFragment } } != null)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Next leads to the push page, whose picture shows on the white card.
        splash.findViewById<View>(R.id.nextButton).performClick()
        val page = runUntil { splash.window.decorView.withText(splash.getString(R.string.onboarding_push_title))?.parent as? View }!!
        val picture = page.findViewById<View>(R.id.cardImageView)
        val drawn = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888).also { picture.draw(Canvas(it)) }
        assertTrue(drawn.getPixel(picture.width / 2, picture.height / 2) != Color.WHITE)
    }

    @Test
    fun linksAndTheNotificationSettingsPickTheMainScreensTarget() {
        val messages = startFromSplash(Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/berichten")))!!
        assertEquals(TabBarItem.Messages, (messages.target() as DeeplinkTarget.Tab).tab)
        // The notification settings win over a link.
        val settings = Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/luister"))
            .addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
        assertTrue(startFromSplash(settings)!!.target() is DeeplinkTarget.Profile)
    }

}
