package nl.teltetro.ui.comments

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.shown
import nl.teltetro.app.standInServers
import nl.teltetro.ui.main.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * An item's comments link opens its thread in MainActivity; a signed-in member types a comment in
 * the thread's bar and sends it: it is posted to the content API and shows in the thread.
 */
@RunWith(AppRunner::class)
class CommentThreadPostTest {

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView && view !is EditText -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aTypedCommentIsPostedAndShownInTheThread() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        signInAtStandIn(GlobalContext.get().get())
        val main = follow(Intent(Intent.ACTION_VIEW, Uri.parse("https://module/content/101/comments/1")).setPackage(app.packageName), MainActivity::class.java)
        idleUntil { main.shown(CommentsDetailFragment::class.java)?.view?.let { "Eindelijk! Ik kijk ernaar uit." in texts(it) } == true }

        val thread = main.shown(CommentsDetailFragment::class.java)!!.requireView()
        val bar = thread.findViewById<View>(R.id.commentsDetailBottomBar)
        bar.findViewById<EditText>(R.id.bottomBarInputField).setText("Wat een plaat!")
        bar.findViewById<View>(R.id.bottomBarActionIcon).performClick()

        idleUntil { "Wat een plaat!" in texts(thread) }
        val stored = OkHttpClient().newCall(Request.Builder().url(standInServers.url + "/2.8/content/101/comments").build()).execute().body!!.string()
        assertTrue(stored, "\"Wat een plaat!\"" in stored)
        assertTrue("the bar keeps the sent text", bar.findViewById<EditText>(R.id.bottomBarInputField).text.isEmpty())
    }

}
