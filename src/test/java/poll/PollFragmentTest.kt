package poll

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** The poll page that MainEvent.ShowPoll opens shows the poll's web page under the poll's title. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PollFragmentTest {

    @Test
    fun thePageLoadsThePollUrlUnderItsTitle() = StandInServers.start().use { servers ->
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val url = "${servers.url}/web/polls/1"
        val fragment = PollFragment.newInstance(1, "Wat draaien we straks?", url)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertEquals(url, shadowOf(fragment.requireView() as WebView).lastLoadedUrl)
        assertEquals("Wat draaien we straks?", activity.title)
    }
}
