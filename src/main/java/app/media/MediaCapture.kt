/*
 * Drives the fragment's media flows through activity-result launchers: it picks an image or video,
 * requests the camera permission, and records a photo or video into a new temp file. For a
 * capture, the request method launches the permission prompt. If the permission is granted,
 * openPhotoCamera or openVideoCamera creates a file, turns it into a Uri and launches the camera
 * with it. The capture callback then reports that file's Uri, or null. The photoFile and videoFile
 * fields carry the target file from the launch to that callback. Construct this during fragment
 * initialization, because registerForActivityResult must run before the fragment is started.
 */
package app.media

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import app.extensions.getMediaDir
import logging.AppLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaCapture(
    private val fragment: Fragment,
    onMediaPicked: (Uri?) -> Unit = {},
    private val onPhotoCaptured: (Uri?) -> Unit = {},
    private val onVideoCaptured: (Uri?) -> Unit = {},
) {

    private val timestampFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())

    // Target of the latest photo launch, read by the capture callback to build the reported Uri;
    // null when file creation failed.
    private var photoFile: File? = null
    private var videoFile: File? = null

    // Launchers are registered in a fixed order: picker, permissions, then capture.

    /** Picker */
    private val pickMediaLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { onMediaPicked(it) }

    /** Photo */
    @SuppressLint("MissingPermission")
    private val photoPermissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) openPhotoCamera() }

    // Entry point for taking a photo; if the permission is denied, the camera never opens and
    // onPhotoCaptured is not called.
    fun requestPhotoPermission() {
        photoPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /** Video */
    @SuppressLint("MissingPermission")
    private val videoPermissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> if (granted) openVideoCamera() }

    fun requestVideoPermission() {
        videoPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /** Capture */
    private val photoCaptureLauncher = fragment.registerForActivityResult(
        TakePhotoWithOrientation()
    ) { success -> onPhotoCaptured(if (success) photoFile?.toUri() else null) }

    // A cancelled or failed recording, or a null videoFile, reports null instead of a Uri.
    private val videoCaptureLauncher = fragment.registerForActivityResult(
        CaptureVideoWithOrientation()
    ) { success -> onVideoCaptured(if (success) videoFile?.toUri() else null) }

    // ---------- Photo helpers ----------

    private fun createPhotoFile(context: Context): File {
        val timeStamp = timestampFormat.format(Date())
        val fileName = "QIMG_${timeStamp}_"
        // createTempFile inserts random characters between prefix and suffix, so two captures in
        // the same second still get distinct names; an IOException here is caught by the caller.
        return File.createTempFile(
            fileName, ".jpg",
            context.getMediaDir(Environment.DIRECTORY_PICTURES)
        )
    }

    private fun openPhotoCamera() {
        photoFile = null
        // The field is written only after launch() returns or the exception is caught, before the
        // camera result can arrive, so the callback sees this attempt's file, or null if creation
        // failed.
        var photoFile: File? = null
        try {
            photoFile = createPhotoFile(fragment.requireContext())
            // Continue only if the File was successfully created
            val photoURI: Uri = FileProvider.getUriForFile(
                fragment.requireContext(),
                "be.joefm.app.provider",
                photoFile!!
            )
            // The camera app writes the full-size image into the file behind this Uri; the
            // callback only receives a success flag.
            photoCaptureLauncher.launch(photoURI)
        } catch (e: Exception) {
            // Failures are logged and reported rather than rethrown, so the caller gets no capture
            // callback in that case.
            AppLogger.e("Error opening camera: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        this.photoFile = photoFile
    }

    // ---------- Video helpers ----------

    private fun createVideoFile(context: Context): File {
        val timeStamp = timestampFormat.format(Date())
        val fileName = "QVID_${timeStamp}_"
        return File.createTempFile(
            fileName, ".mp4",
            context.getMediaDir(Environment.DIRECTORY_MOVIES)
        )
    }

    private fun openVideoCamera() {
        videoFile = null
        var videoFile: File? = null
        try {
            videoFile = createVideoFile(fragment.requireContext())

            val videoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    fragment.requireContext(),
                    "be.joefm.app.provider",
                    videoFile!!
                )
            } else Uri.fromFile(videoFile)
            videoCaptureLauncher.launch(videoUri)
        } catch (e: Exception) {
            AppLogger.e("Error opening camera: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        this.videoFile = videoFile
    }

    // ---------- Picker helper ----------

    fun pickMedia() {
        // The result Uri, or null if the user backs out, goes to onMediaPicked.
        pickMediaLauncher.launch(
            PickVisualMediaRequest(
                ActivityResultContracts.PickVisualMedia.ImageAndVideo
            )
        )
    }

    // Adds a sensor-driven screen-orientation extra to the standard capture intent, so the camera
    // screen can rotate with the device; the video contract below does the same.
    class TakePhotoWithOrientation : ActivityResultContracts.TakePicture() {
        override fun createIntent(context: Context, input: Uri): Intent {
            return super.createIntent(context, input).putExtra(
                MediaStore.EXTRA_SCREEN_ORIENTATION,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR
            )
        }
    }

    class CaptureVideoWithOrientation : ActivityResultContracts.CaptureVideo() {
        override fun createIntent(context: Context, input: Uri): Intent {
            return super.createIntent(context, input).putExtra(
                MediaStore.EXTRA_SCREEN_ORIENTATION,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR
            )
        }
    }
}
