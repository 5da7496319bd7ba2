package poll

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.poll3.PollHelper
import app.timeline2.TimelineActions
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.shown
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.MainEvent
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
 * The poll page from the app's start: with Home showing the stand-in's current poll, a
 * MainEvent.ShowPoll on the app's navigator (no screen of the first commit sends one) has the
 * main screen push the poll's page, loading the poll's web page under its title. Native graphics
 * measure Home's text for real (AutoSizeText shrinks its text until it fits).
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PollPageTest {

    @Test
    fun showPollPushesThePollsPage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        GlobalContext.get().get<OnboardingManager>().finish()
        val main = follow(Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity::class.java), MainActivity::class.java)
        val polls = GlobalContext.get().get<PollHelper>()
        idleUntil { polls.pollState.value != null }
        val poll = polls.pollState.value!!
        val url = System.getProperty("radio.web.url") + "/polls/${poll.id}"

        GlobalContext.get().get<TimelineActions>().openItem(MainEvent.ShowPoll(poll.id.toInt(), poll.title, url))
        idleUntil { main.shown(PollFragment::class.java) != null }
        assertEquals(url, shadowOf(main.shown(PollFragment::class.java)!!.requireView() as WebView).lastLoadedUrl)
        assertEquals("Wat draaien we straks?", main.title)
    }

}
