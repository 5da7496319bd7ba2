/*
 * Shows the image passed in through the launching intent in a crop view, saves the crop as a
 * 512x512 JPEG into a new temp file in the app's external pictures directory, and hands that file
 * to the view model's uploadAvatar. The view model's state LiveData, observed from onCreate,
 * drives the shared loaderContainer: LOADING shows it, SUCCESS hides it, sets RESULT_OK and
 * finishes, and ERROR hides it and opens a dialog that can rerun startCapture. The visible loader
 * also acts as the busy flag that stops the use-image button from starting a second capture.
 * onCreate has to read the extra before calling setupViews, because setupViews loads imageUri into
 * the crop view.
 */
package nl.teltetro.ui.image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import be.joefm.app.R
import compat.getParcelableExtraCompat
import data.AuthStatus
import app.ui.binding.CropImageBinding
import viewbinding.viewBinding
import app.extensions.getExternalFilesDir
import app.extensions.setHomeUpIcon
import app.extensions.showLoginDialog
import app.extensions.showNetworkErrorDialog
import app.extensions.showRetryDialog
import app.imageviewer.AvatarViewModel
import app.imageviewer.PassthroughTransformationFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig

class ImageCropActivity : AppCompatActivity() {

    /**
     * Null when the intent carried no IMAGE_URI extra, in which case setupViews leaves the crop
     * view without an image.
     */
    private var imageUri: Uri? = null

    private val viewModel: AvatarViewModel by viewModel()

    private val binding: CropImageBinding by viewBinding { CropImageBinding.inflate(layoutInflater) }

    companion object {
        private const val IMAGE_URI = "IMAGE_URI"
        /**
         * Gives the temp file a prefix with one-second resolution, so two captures in the same
         * second share a prefix; createTempFile still adds its own unique part.
         */
        private const val FILE_NAME_PATTERN = "yyyyMMdd_HHmmss"

        /**
         * The Uri travels as a Parcelable extra under IMAGE_URI, and onCreate reads it back under
         * the same key; fragment.activity supplies the intent's context.
         */
        fun start(fragment: Fragment, imageUri: Uri) {
            val imageCaptureIntent =
                Intent(fragment.activity, ImageCropActivity::class.java)

            imageCaptureIntent.putExtra(IMAGE_URI, imageUri)
            fragment.startActivity(imageCaptureIntent)
        }
    }

    private fun setupViews() {
        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply { setHomeUpIcon(R.drawable.appbar_icon_back) }

        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.cropImageView.apply {
            // The overlay config returned here is asserted non-null; the crop shape is set on it,
            // and apply() commits the change to the view.
            configureOverlay()!!.apply {
                setCropShape(PassthroughTransformationFactory(this))

                apply()
            }
        }

        imageUri?.let { binding.cropImageView.setImageUri(it) }

        // Taps are ignored while the loader is visible, so a crop or upload already in progress is
        // not started twice.
        binding.useImageButton.setOnClickListener {
            if (binding.loaderContainer.visibility != View.VISIBLE) {
                startCapture()
            }
        }
    }

    /**
     * Shows the loader before any file work, so every failure path below has to hide it again.
     */
    private fun startCapture() {
        // Create an image file name
        var timeStamp = SimpleDateFormat(FILE_NAME_PATTERN, Locale.getDefault()).format(Date())

        var imageFileName = "QIMG_${timeStamp}_"

        binding.loaderContainer.visibility = View.VISIBLE

        // A null directory skips the block and falls through to the run branch, which hides the
        // loader and offers a retry.
        getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.let {
            // createTempFile inserts a generated unique part between the prefix and ".jpeg", so
            // repeated retries never reuse a file.
            val photoFile = File.createTempFile(imageFileName, ".jpeg", it)

            // FileProvider turns the file into a content Uri for the crop library to write
            // through; it throws if the authority does not match a configured provider.
            val photoUri = FileProvider.getUriForFile(
                this,
                "com.example.mobile.provider",
                photoFile,
            )

            // Save the cropped image as a 512x512 JPEG into the temp file
            binding.cropImageView.crop(
                CropIwaSaveConfig.Builder(photoUri)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setSize(512, 512)
                    .build(),
            )

            // After a successful save, the File itself goes to uploadAvatar, and from then on the
            // view model's states control the loader.
            binding.cropImageView.setCropSaveCompleteListener { _ ->
                viewModel.uploadAvatar(photoFile!!)
            }

            // A crop failure offers a retry, and dismissing it reruns the whole capture with a new
            // temp file.
            binding.cropImageView.setErrorListener {
                binding.loaderContainer.visibility = View.GONE
                showRetryDialog(onDismiss = { startCapture() })
            }
        } ?: run {
            binding.loaderContainer.visibility = View.GONE
            showRetryDialog(onDismiss = { startCapture() })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Read here so that setupViews, called at the end of onCreate, can load it into the crop
        // view.
        imageUri = intent.getParcelableExtraCompat(IMAGE_URI, Uri::class.java)

        // Tied to this activity's lifecycle; a null state and any other status fall into the else
        // branch and change nothing.
        viewModel.getState().observe(this) {
            when (it?.status) {
                AuthStatus.SUCCESS -> {
                    binding.loaderContainer.visibility = View.GONE
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                AuthStatus.LOADING -> {
                    binding.loaderContainer.visibility = View.VISIBLE
                }
                AuthStatus.ERROR -> {
                    binding.loaderContainer.visibility = View.GONE

                    when (it.error) {
                        // The error is compared by equality against these exception values, so
                        // only those exact instances take the special dialogs.
                        NoNetworkException -> showNetworkErrorDialog { startCapture() }
                        // Unlike the other branches, this one does not rerun startCapture, so the
                        // user has to tap the button again.
                        NotSignedInException -> showLoginDialog()
                        else -> showRetryDialog(onDismiss = { startCapture() })
                    }
                }
                else -> Unit
            }
        }

        setupViews()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()

        return true
    }
}
