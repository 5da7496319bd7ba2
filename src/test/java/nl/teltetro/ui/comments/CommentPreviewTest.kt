/*
 * Writes an 80x40 PNG to the cache and starts CommentImagePreviewActivity for a result from a bare
 * fragment in a host FragmentActivity. The preview is then built from the intent Robolectric
 * recorded. Once the image is decoded and laid out, the send button posts it, and the activity's
 * result intent carries the created comment. That comment's media URL is fetched to compare its
 * size with the file. NATIVE graphics mode lets the bitmap really be encoded and decoded.
 */
package nl.teltetro.ui.comments

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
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
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A picked image previewed with its caption, posted as a comment on the item and handed back to the thread. */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommentPreviewTest {

    @Test
    fun theCaptionedImageIsPostedAndHandedBack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        signInAtStandIn(GlobalContext.get().get())
        // The 80 px width is what the wait below compares with intrinsicWidth, so it tells the
        // picked image apart from any other drawable.
        val photo = File(app.cacheDir, "foto.png").apply { outputStream().use { Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val image = Uri.fromFile(photo)

        val thread = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment synchronously, so start can launch for a result through
        // it at once.
        thread.supportFragmentManager.beginTransaction().add(fragment, "thread").commitNow()
        CommentImagePreviewActivity.start(fragment, 101, "Nieuwe single", image, "Kijk!")
        // Robolectric records the started intent without running the activity, so the preview is
        // built by hand from that intent.
        val started = shadowOf(thread).nextStartedActivityForResult

        val preview = Robolectric.buildActivity(CommentImagePreviewActivity::class.java, started.intent).setup().get()
        // The picked image shows above the caption (the caption's grey box took the whole screen).
        val shown = preview.findViewById<ImageView>(R.id.previewImage)
        // A matching width shows the picked image was decoded, and a non-zero height shows the
        // view was laid out.
        idleUntil(10) { shown.drawable?.intrinsicWidth == 80 && shown.height > 0 }
        preview.findViewById<android.view.View>(R.id.previewImageSendButton).performClick()
        idleUntil(10) { preview.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        val posted = IntentCompat.getParcelableExtra(shadowOf(preview).resultIntent, "COMMENT_RESPONSE", CommentItemResponse::class.java)!!
        assertEquals("Kijk!" to "image", posted.text to posted.media?.type)
        // An equal byte count shows the uploaded media is the file as written, with no
        // re-encoding.
        assertEquals(photo.length().toInt(), OkHttpClient().newCall(Request.Builder().url(posted.media!!.mediaUrl!!).build()).execute().body!!.bytes().size)
    }

}
