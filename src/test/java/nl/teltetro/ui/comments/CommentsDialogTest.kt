/*
 * Follows a story link through SplashActivity into MainActivity and waits until the vertical video
 * feed shows the story's title in its Compose semantics. It then invokes the click action of the
 * node whose only text is the comment count "1". The CommentsDialogFragment this opens is found
 * among MainActivity's fragments and checked for its title and a comment row. Compose content is
 * read through semantics nodes and classic views through TextViews, with one helper for each.
 */
package nl.teltetro.ui.comments

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import verticalvideo.VerticalVideoFragment

/**
 * A story's link opens it in the vertical video feed (MainActivity.openStoryById); its comments
 * entry opens the comments dialog (openCommentsForTitle), which lists the story's comments under their count.
 */
@RunWith(AppRunner::class)
class CommentsDialogTest {

    /**
     * Recurses through view groups until it reaches a Compose root. Merged semantics put a
     * button's child texts on the clickable node itself, and a Compose root is not searched again
     * as a plain ViewGroup.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Gives an empty list when the node has no Text property.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /**
     * Unlike the visibility-aware helpers in the other tests, this one also collects hidden
     * TextViews.
     */
    private fun textViews(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * singleOrNull gives null both while no dialog is shown and if more than one is shown.
     */
    private fun dialog(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<CommentsDialogFragment>().singleOrNull()

    @Test
    fun aStorysCommentsOpenInTheDialog() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example/artikel/116-mira-vos-achter-de-schermen")).setClass(app, SplashActivity::class.java)
        val main = follow(link, MainActivity::class.java)
        idleUntil { nodes(main.window.decorView).any { "Mira Vos achter de schermen" in it.texts() } }
        assertTrue(main.supportFragmentManager.fragments.any { it is VerticalVideoFragment })

        // single fails unless exactly one clickable node has exactly the text "1", which ties the
        // entry to a count of one comment.
        val comments = nodes(main.window.decorView).single { SemanticsActions.OnClick in it.config && it.texts() == listOf("1") }
        // Calls the semantics click action directly instead of dispatching a touch.
        comments.config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil { dialog(main)?.view?.let { "Wat een kleedkamer!" in textViews(it) } == true }
        val shown = dialog(main)!!.requireView()
        // The title must equal R.string.comments formatted with a count of 1.
        assertEquals(main.getString(R.string.comments, 1), shown.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(textViews(shown).toString(), "Wat een kleedkamer!" in textViews(shown))
    }

}
