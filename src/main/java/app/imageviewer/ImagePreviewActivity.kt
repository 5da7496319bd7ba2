/*
 * An abstract screen that previews one image passed by URI in the launching intent, with an
 * optional prefilled caption. Subclasses decide what closing or sending means through
 * onCloseRequested. onCreate sets the content view, logs the screen and reads the extras before
 * calling setupViews. That order matters because setupViews reads imageUri. The image is loaded
 * with Coil, falling back from a context-scoped Koin loader to the global one, then to a freshly
 * built loader.
 */
package app.imageviewer

import android.content.ComponentCallbacks
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import viewbinding.viewBinding
import app.extensions.setHomeUpIcon
import app.ui.binding.PreviewImageBinding
import analytics.AnalyticsTracker
import androidx.appcompat.app.AppCompatActivity
import be.joefm.app.R
import com.google.android.material.imageview.ShapeableImageView
import androidx.core.content.IntentCompat
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Scale
import org.koin.android.ext.android.getKoin
import org.koin.core.context.GlobalContext

abstract class ImagePreviewActivity : AppCompatActivity() {

    /**
     * Resolved from Koin on first use, which is the logScreen call in onCreate.
     */
    private val presenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<AnalyticsTracker>()
    }
    /**
     * Stays null when the intent has no Uri extra under that key; then no image is loaded.
     */
    var imageUri: Uri? = null
        private set

    /**
     * Inflated lazily on first access; setContentView in onCreate uses its root.
     */
    protected val binding by viewBinding { PreviewImageBinding.inflate(layoutInflater) }

    companion object {}

    abstract fun onCloseRequested()

    private fun setupViews() {
        setSupportActionBar(binding.previewImageToolbar)
        supportActionBar?.apply {
            setHomeUpIcon(R.drawable.appbar_icon_close)
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // With no URI, the preview view is left empty.
        imageUri?.let { uri ->
            binding.previewImage.apply {
                val loader = try {
                    (context as? ComponentCallbacks)?.getKoin()?.get<ImageLoader>()
                        ?: GlobalContext.get().get<ImageLoader>()
                } catch (e: IllegalStateException) {
                    ImageLoader.Builder(context).build()
                }

                val request = ImageRequest.Builder(context)
                    .data(uri)
                    .target(this)
                request.scale(Scale.FIT)

                // As in the pager, hardware bitmaps are disallowed for ShapeableImageView targets.
                loader.enqueue(request.allowHardware((this as ImageView) !is ShapeableImageView).build())

            }
        }

        // The send button only calls onCloseRequested; the toolbar's up button goes through back
        // handling instead.
        binding.previewImageSendButton.setOnClickListener { onCloseRequested() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        presenter.logScreen("image_preview")
        // Extract inputs
        imageUri = IntentCompat.getParcelableExtra(intent, "IMAGE_FILE_URI", Uri::class.java)
        val caption: String? = intent.getExtras()?.getString("IMAGE_CAPTION")
        // A null or empty caption leaves the input as inflated.
        if (!caption.isNullOrEmpty()) {
            binding.previewImageCaptionInput.setText(caption)
        }
        setupViews()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up is treated as back; returning true reports the navigation as handled.
        onBackPressed()
        return true
    }
}
