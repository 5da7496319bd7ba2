/*
 * Before each test, openTheAvatarSheet binds services, signs in, opens MainActivity with the
 * notification-preferences intent until MyQFragment shows, and taps the avatar to open the dialog.
 * After each test, stop() closes the services and Koin. The picking test returns an 800x600 red
 * PNG as the picker's result and confirms ImageCropActivity. It then checks the PUT request, the
 * 512x512 stored photo and the colour of the header's centre pixel. The camera test grants CAMERA,
 * writes the photo to the uri the capture intent names, and checks that the cropper receives that
 * full-size image.
 */
package nl.teltetro.ui.image

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.core.content.IntentCompat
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
import nl.teltetro.app.standInServers
import nl.teltetro.ui.main.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.OutputStream

/**
 * The avatar, for a member: MyQ's avatar opens the sheet; "choose existing" opens the picker, and
 * the picked image is cropped to 512x512 in ImageCropActivity, uploaded with `PUT members/me`, and
 * shown in the header; "take picture" asks for the camera, whose photo goes to the cropper.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var services: AutoCloseable
    /**
     * A getter, so each read resolves UserSessionStore from the GlobalContext current at that
     * moment, which is the one bound for the running test.
     */
    private val store get() = GlobalContext.get().get<UserSessionStore>()
    private lateinit var main: MainActivity

    /** A signed-in member on MyQ taps the avatar: the sheet opens. */
    @Before
    fun openTheAvatarSheet() {
        services = bindAppServices(app)
        signInAtStandIn(store)
        // This entry intent lands MainActivity on MyQFragment, which the next wait checks for.
        main = follow(Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
            .setPackage(app.packageName), MainActivity::class.java)
        idleUntil { main.shown(MyQFragment::class.java) != null }
        val avatar = main.findViewById<View>(R.id.avatarImageView)
        idleUntil { avatar.isShown && avatar.isEnabled }
        avatar.performClick()
    }

    @After
    fun stop() {
        services.close()
        stopKoin()
    }

    /**
     * use closes the stream, including a content-resolver stream. The fixed 800x600 size and the
     * pure red colour give known values for both the size check and the pixel check.
     */
    private fun redImage(out: OutputStream) = out.use {
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    @Test
    fun aPickedImageIsCroppedUploadedAndShown() {
        // The sheet is the latest dialog, opened by the avatar tap in @Before.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.myQDialogChooseExisting).performClick()

        // The picker hands back an image the user chose.
        val picked = File(app.cacheDir, "gekozen.png").also { redImage(it.outputStream()) }
        val pick = shadowOf(main).nextStartedActivityForResult
        // Returns the file as the picker's result, and the app then starts the cropper, which
        // nextStarted picks up.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = follow(nextStarted()!!, ImageCropActivity::class.java)
        crop.findViewById<View>(R.id.cropImageToolbarUseImage).performClick()
        idleUntil { crop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)

        // The member's stored picture is the 512x512 crop, and the header shows it (red, as picked).
        val photoUrl = store.getUserInfo()!!.photoUrl!!
        // contains needs an exact entry, so the recorded request line must read just "PUT
        // /2.8/members/me".
        assertTrue(standInServers.requests.contains("PUT /2.8/members/me"))
        val stored = OkHttpClient().newCall(Request.Builder().url(photoUrl).build()).execute().body!!.bytes()
        // The 800x600 pick must come back from the server as a 512x512 image.
        BitmapFactory.decodeByteArray(stored, 0, stored.size).let { assertEquals(512 to 512, it.width to it.height) }
        val avatar = main.findViewById<ImageView>(R.id.avatarImageView)
        idleUntil { avatar.drawable is BitmapDrawable }
        (avatar.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }.let { assertTrue(Color.red(it) > 200 && Color.green(it) < 50) }
        assertFalse(main.findViewById<View>(R.id.changeAvatarView).isShown)
    }

    @Test
    fun aPhotoTakenWithTheCameraIsOpenedForCropping() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.myQDialogTakePicture).performClick()

        // The camera writes its photo where the app asked (a file provider uri) and reports success.
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val capture = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // Writes the photo through the content resolver to the EXTRA_OUTPUT uri, as a camera app
        // would, before reporting RESULT_OK with no data intent.
        redImage(app.contentResolver.openOutputStream(IntentCompat.getParcelableExtra(capture, MediaStore.EXTRA_OUTPUT, Uri::class.java)!!)!!)
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null)

        val crop = follow(nextStarted()!!, ImageCropActivity::class.java)
        val photo = app.contentResolver.openInputStream(IntentCompat.getParcelableExtra(crop.intent, "IMAGE_URI", Uri::class.java)!!)!!.use { BitmapFactory.decodeStream(it) }
        // The cropper receives the full 800x600 photo, not a cropped or scaled copy.
        assertEquals(800 to 600, photo.width to photo.height)
    }

}
