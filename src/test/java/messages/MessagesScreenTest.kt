/*
 * Drives the whole app under AppRunner. Services are bound, a member is signed in, and a
 * /berichten link sent to SplashActivity is followed to MainActivity, where a text is typed and
 * sent from the bottom bar. The test then waits for the studio's reply to appear among the
 * screen's texts.
 */
package messages

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.splash.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The Messages tab, reached by the app's /berichten link: a text typed in its bar reaches the studio and comes back on the screen with the studio's answer. */
@RunWith(AppRunner::class)
class MessagesScreenTest {

    /**
     * Walks the view tree depth first, collecting text from Compose roots with merged semantics;
     * plain views outside Compose add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aTypedTextIsSentAndAnsweredOnTheScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        signInAtStandIn(GlobalContext.get().get())
        // setClass makes the link explicit, so it starts at the splash screen.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/berichten")).setClass(app, SplashActivity::class.java)
        val main = follow(link, MainActivity::class.java, seconds = 15)
        // The input field exists only once the Messages tab is shown, so the test waits up to 15
        // seconds for it.
        idleUntil(15) { main.findViewById<View>(R.id.bottomBarInputField) != null }
        main.findViewById<EditText>(R.id.bottomBarInputField).setText("Hallo studio")
        main.findViewById<ImageButton>(R.id.bottomBarActionIcon).performClick()
        idleUntil(15) { texts(main.window.decorView).any { text -> "Bedankt voor je bericht" in text } }
        val shown = texts(main.window.decorView)
        // The reply is matched by substring, but the sent text must appear as a whole entry; the
        // failure message lists every text seen.
        assertTrue(shown.toString(), shown.any { "Bedankt voor je bericht" in it } && "Hallo studio" in shown)
    }

}
