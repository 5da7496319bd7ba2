/*
 * Runs one flow twice, once with an item title and once with null. A 64-byte file serves as the
 * video, CommentVideoPreviewActivity is started for a result from a bare fragment and built from
 * the recorded intent, and its send button posts the comment. Each run binds its own services;
 * stop() closes them and stops Koin after the test, so the next run starts from an empty global
 * context. The result intent must carry a comment with the caption and the video media type.
 */
package nl.teltetro.ui.comments

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.view.View
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.idleUntil
import nl.teltetro.data.comments.CommentItemResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A picked video previewed with a caption, posted as a comment on the item and handed back to the thread. */
@RunWith(AppRunner::class)
class CommentVideoPreviewTest {

    /**
     * Set only inside postAndHandBack; if a test fails before that, stop() throws
     * UninitializedPropertyAccessException when it reads this field.
     */
    private lateinit var services: AutoCloseable

    @After
    fun stop() {
        services.close()
        // Clears the GlobalContext that signInAtStandIn and other lookups read, so the next test
        // binds a fresh set of definitions.
        stopKoin()
    }

    @Test
    fun theCaptionedVideoIsPostedAndHandedBack() = postAndHandBack("Nieuwe single")

    @Test
    fun aVideoForAnItemWithoutTitleIsPostedToo() = postAndHandBack(null)

    private fun postAndHandBack(itemTitle: String?) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        services = bindAppServices(app)
        signInAtStandIn(GlobalContext.get().get())
        // The bytes 0 to 63 only give the upload some content; nothing checks that they play.
        val video = Uri.fromFile(File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) })

        val thread = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        thread.supportFragmentManager.beginTransaction().add(fragment, "thread").commitNow()
        CommentVideoPreviewActivity.start(fragment, 101, itemTitle, video, "Kijk!")
        val started = shadowOf(thread).nextStartedActivityForResult

        val preview = Robolectric.buildActivity(CommentVideoPreviewActivity::class.java, started.intent).setup().get()
        preview.findViewById<View>(R.id.videoPreviewSendButton).performClick()
        idleUntil(10) { preview.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        val posted = IntentCompat.getParcelableExtra(shadowOf(preview).resultIntent, "COMMENT_RESPONSE", CommentItemResponse::class.java)!!
        assertEquals("Kijk!" to "video", posted.text to posted.media?.type)
    }

}
