/*
 * Opens item 101's comment thread in MainActivity through a deep link, as a signed-in member who
 * has first posted a comment through CommentsRepository, so that one row in the thread is the
 * member's own. Local helpers find the attached rows of the thread's RecyclerView by their comment
 * text and pick an overflow-menu entry by its title from the latest popup. After the delete and
 * the report, the test waits until both rows have left the thread while another comment stays. It
 * then checks the item's comments on the server and the requests the server recorded.
 */
package nl.teltetro.ui.comments

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import be.joefm.app.R
import comments.CommentsRepository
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * In an item's thread (its comments link) a member deletes their own comment and reports another's
 * as spam through the comments' overflow menus: both reach the content API and leave the thread.
 */
@RunWith(AppRunner::class)
@Config(qualifiers = "h1600dp")
class CommentOverflowTest {

    @Test
    fun aMemberDeletesTheirOwnCommentAndReportsAnother() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        signInAtStandIn(GlobalContext.get().get())
        // blockingGet makes sure the comment exists on the server before the thread is opened, so
        // the thread's first fetch includes it.
        GlobalContext.get().get<CommentsRepository>().addTextComment(101, null, "Weg ermee").blockingGet()
        val main = follow(Intent(Intent.ACTION_VIEW, Uri.parse("https://module/content/101/comments/1")).setPackage(app.packageName), MainActivity::class.java)
        // Only children the RecyclerView has attached are returned, so the h1600dp screen height
        // from @Config decides how many rows can be found.
        fun rows() = main.shown(CommentsDetailFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.commentsRecyclerView)
            ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()
        fun row(text: String) = rows().firstOrNull { it.findViewById<TextView>(R.id.commentText)?.text?.toString() == text }
        fun choose(text: String, action: String) {
            row(text)!!.findViewById<View>(R.id.commentOverflowIcon).performClick()
            val menu = shadowOf(app).latestPopupWindow.contentView as ListView
            // The entry is matched by title, not by position; first throws NoSuchElementException
            // if no entry has that title.
            menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).title == action }, 0)
        }

        idleUntil { row("Weg ermee") != null && row("Mooie single.") != null }
        choose("Weg ermee", "Delete")
        choose("Mooie single.", "Report as spam")
        // The reported comment must leave the thread too, and a comment that was not touched must
        // still show, which proves the list is still rendered.
        idleUntil { row("Weg ermee") == null && row("Mooie single.") == null && row("Eindelijk! Ik kijk ernaar uit.") != null }

        val stored = OkHttpClient().newCall(Request.Builder().url(standInServers.url + "/2.8/content/101/comments").build()).execute().body!!.string()
        // The deleted text is gone from the server, but the reported text is still stored there,
        // so reporting only removes it from the thread.
        assertTrue(stored, "Weg ermee" !in stored && "Mooie single." in stored)
        // The list of recorded requests is the failure message, which shows what was sent if
        // comment 4's report request is missing.
        assertTrue(standInServers.requests.toString(), standInServers.requests.any { it.startsWith("POST /2.8/comments/4/report") })
    }
}
