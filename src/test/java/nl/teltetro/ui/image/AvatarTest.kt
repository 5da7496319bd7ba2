package nl.teltetro.ui.image

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import app.myq.MyQFragment
import app.session.UserSessionStore
import be.joefm.app.R
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.follow
import nl.teltetro.app.idleUntil
import nl.teltetro.app.nextStarted
import nl.teltetro.app.shown
import nl.teltetro.ui.main.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServers
import java.io.File

/**
 * The avatar, for a member: MyQ's avatar opens the sheet, "choose existing" the picker; the picked
 * image is cropped to 512x512 in ImageCropActivity, uploaded with `PUT members/me`, and the header
 * then loads the stored picture.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarTest {

    @Test
    fun aPickedImageIsCroppedUploadedAndShown() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        bindAppServices(app)
        val store = GlobalContext.get().get<UserSessionStore>()
        signInAtStandIn(store)
        val main = follow(Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
            .setPackage(app.packageName), MainActivity::class.java)
        idleUntil { main.shown(MyQFragment::class.java) != null }
        val avatar = main.findViewById<ImageView>(R.id.avatarImageView)
        idleUntil { avatar.isShown && avatar.isEnabled }
        avatar.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.myQDialogChooseExisting).performClick()

        // The picker hands back an image the user chose.
        val picked = File(app.cacheDir, "gekozen.png")
        picked.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pick = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = follow(nextStarted()!!, ImageCropActivity::class.java)
        crop.findViewById<View>(R.id.cropImageToolbarUseImage).performClick()
        idleUntil { crop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)

        // The member's stored picture is the 512x512 crop, and the header shows it (red, as picked).
        val photoUrl = store.getUserInfo()!!.photoUrl!!
        assertTrue(servers!!.requests.contains("PUT /2.8/members/me"))
        val stored = OkHttpClient().newCall(Request.Builder().url(photoUrl).build()).execute().body!!.bytes()
        BitmapFactory.decodeByteArray(stored, 0, stored.size).let { assertEquals(512 to 512, it.width to it.height) }
        idleUntil { avatar.drawable is BitmapDrawable }
        (avatar.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }.let { assertTrue(Color.red(it) > 200 && Color.green(it) < 50) }
        assertFalse(main.findViewById<View>(R.id.changeAvatarView).isShown)
    }

    companion object {
        private var servers: StandInServers? = null

        // Before the app is created: QApp reads the servers' URLs in onCreate.
        @JvmStatic
        @BeforeClass
        fun startServers() {
            servers = StandInServers.start()
        }

        @JvmStatic
        @AfterClass
        fun stopServers() {
            servers?.close()
        }
    }
}
