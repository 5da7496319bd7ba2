package nl.teltetro.ui.message

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import app.network.ContentApi
import be.joefm.app.R
import kotlinx.coroutines.runBlocking
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A picked video previewed with a caption and sent to the studio as a chat message; the preview closes with RESULT_OK. */
@RunWith(AppRunner::class)
class MessageVideoPreviewTest {

    @Test
    fun theCaptionedVideoIsSent() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The services must be bound first, because signInAtStandIn takes its argument from the
        // Koin GlobalContext that binding starts.
        bindAppServices(app)
        signInAtStandIn(GlobalContext.get().get())
        // The clip holds 64 bytes counting up from 0; the test checks only that the sent message
        // is typed video, not what the file plays.
        val video = Uri.fromFile(File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) })

        val chat = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment at once, so launch can start the preview from it on the
        // next line.
        chat.supportFragmentManager.beginTransaction().add(fragment, "chat").commitNow()
        MessageVideoPreviewActivity.launch(fragment, video, "Kijk!")
        // This intent carries whatever launch put in it, so building the preview from it hands the
        // preview the video and caption.
        val started = shadowOf(chat).nextStartedActivityForResult

        val preview = Robolectric.buildActivity(MessageVideoPreviewActivity::class.java, started.intent).setup().get()
        preview.findViewById<View>(R.id.videoPreviewSendButton).performClick()
        // The result code is read only after the preview is finishing.
        idleUntil(10) { preview.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        // Takes the first message of the first page as the one just sent; with no messages,
        // first() throws and the test fails.
        val sent = runBlocking { GlobalContext.get().get<ContentApi>().getPagedMessages() }.messages.first()
        assertEquals("Kijk!" to "video", sent.message to sent.media?.type)
    }

}
