package nl.teltetro.ui.comments

import android.app.Activity
import android.app.Application
import android.net.Uri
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
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A picked image previewed with a caption, posted as a comment on the item and handed back to the thread. */
@RunWith(AppRunner::class)
class CommentPreviewTest {

    @Test
    fun theCaptionedImageIsPostedAndHandedBack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        signInAtStandIn(GlobalContext.get().get())
        val image = Uri.fromFile(File(app.cacheDir, "foto.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) })

        val thread = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        thread.supportFragmentManager.beginTransaction().add(fragment, "thread").commitNow()
        CommentImagePreviewActivity.start(fragment, 101, "Nieuwe single", image, "Kijk!")
        val started = shadowOf(thread).nextStartedActivityForResult

        val preview = Robolectric.buildActivity(CommentImagePreviewActivity::class.java, started.intent).setup().get()
        preview.findViewById<android.view.View>(R.id.previewImageSendButton).performClick()
        idleUntil(10) { preview.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        val posted = IntentCompat.getParcelableExtra(shadowOf(preview).resultIntent, "COMMENT_RESPONSE", CommentItemResponse::class.java)!!
        assertEquals("Kijk!" to "image", posted.text to posted.media?.type)
        assertEquals(64, OkHttpClient().newCall(Request.Builder().url(posted.media!!.mediaUrl!!).build()).execute().body!!.bytes().size)
    }

}
