package nl.teltetro.ui.base.web

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import messages.MessagesFragment
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.shown
import nl.teltetro.app.withText
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.splash.SplashActivity
import onboarding.OnboardingManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The menu's web tab, as the app shows it: the tab bar takes the menu's "Agenda" entry, whose tap
 * opens its page in a QWebFragment; the page's call of window.nativeApp.deeplink opens the link's
 * screen in the app. Home shows first: native graphics measure its text for real (AutoSizeText
 * shrinks its text until it fits).
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class WebTabTest {

    @Test
    fun theMenuTabLoadsItsPageAndThePagesLinkOpensItsScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        GlobalContext.get().get<OnboardingManager>().finish()
        val main = follow(Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity::class.java), MainActivity::class.java)
        val bar = main.binding.mainTabBar
        idleUntil { bar.withText("Agenda")?.isShown == true }
        (0 until bar.childCount).map(bar::getChildAt).first { it.withText("Agenda") != null }.performClick()
        idleUntil { main.shown(QWebFragment::class.java) != null }
        val page = main.shown(QWebFragment::class.java)!!.binding().webView
        assertEquals(System.getProperty("radio.web.url") + "/agenda", shadowOf(page).lastLoadedUrl)

        val bridge = shadowOf(page).getJavascriptInterface("nativeApp")
        // As the platform calls a page's interface: by reflection, the class being private to the view.
        bridge.javaClass.getMethod("deeplink", String::class.java).apply { isAccessible = true }.invoke(bridge, "https://radio.example/berichten")
        idleUntil { main.shown(MessagesFragment::class.java)?.isVisible == true }
    }

}
