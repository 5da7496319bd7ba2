/*
 * Shows a list of image strings in a full-screen pager that opens at a chosen position. onCreate
 * reads the list and start position from the intent extras, then setupViews fills the adapter,
 * attaches the pager, indicator and page listener, and jumps to the start page. The adapter's
 * callback fades a UI overlay in or out over the system short animation time, and onPageSelected
 * keeps the "n / total" counter up to date. The indicator and counter appear only when there is
 * more than one image.
 */
package nl.teltetro.ui.image

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import analytics.AnalyticsTracker
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import be.joefm.app.R
import app.ui.binding.ImageDetailActivityBinding
import viewbinding.viewBinding
import app.extensions.setHomeUpIcon
import app.imageviewer.ImagePagerAdapter
import org.koin.android.ext.android.inject

class ImageDetailActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    private var images: List<String> = emptyList()

    /**
     * Stays 0 when the STARTING_POSITION extra is absent.
     */
    private var startPosition: Int = 0

    private val analytics: AnalyticsTracker by inject()

    /**
     * Lazy, so resources are only read after the activity has its context rather than during field
     * initialisation.
     */
    private val animationDuration: Long by lazy {
        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }

    /**
     * The lambda passed to the adapter toggles the overlay; when it fires is up to
     * ImagePagerAdapter.
     */
    private val adapter: ImagePagerAdapter = ImagePagerAdapter {
        toggleOverlay()
    }

    private val binding: ImageDetailActivityBinding by viewBinding { ImageDetailActivityBinding.inflate(layoutInflater) }

    companion object {
        private const val IMAGES_ARRAY = "IMAGES_ARRAY"
        private const val STARTING_POSITION = "STARTING_POSITION"
        private const val F_IMAGE_DETAIL = "image_detail"

        /**
         * The extra has to be an ArrayList<String>, so an ArrayList is passed through unchanged
         * and any other List is copied into a new one.
         */
        fun start(context: Context, images: List<String>, startPosition: Int = 0) {
            val intent = Intent(context, ImageDetailActivity::class.java)
                .putExtra(IMAGES_ARRAY, images as? ArrayList<String> ?: ArrayList(images))
                .putExtra(STARTING_POSITION, startPosition)
            context.startActivity(intent)
        }
    }

    /**
     * notifyDataSetChanged makes the pager query the count again after its items are replaced.
     */
    private fun setImages(images: List<String>) {
        adapter.items = images
        adapter.notifyDataSetChanged()
    }

    private fun setupViews() {
        setSupportActionBar(binding.imageDetailToolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)

        supportActionBar?.apply {
            setHomeUpIcon(R.drawable.appbar_icon_close)
        }

        // Runs before the adapter is attached, so the pager sees the full count on its first
        // query.
        setImages(images)

        binding.imageDetailViewPager.adapter = adapter

        binding.imageDetailIndicator.attachToPager(binding.imageDetailViewPager)

        binding.imageDetailViewPager.addOnPageChangeListener(this)

        // ViewPager clamps the start position to the range 0 to count-1, so a position past the
        // end opens the last image.
        binding.imageDetailViewPager.setCurrentItem(startPosition)

        // Indicator and counter only make sense with more than one image
        adapter.count.let {
            binding.imageDetailIndicator.isVisible = it > 1
            binding.imageDetailCounter.isVisible = it > 1
        }

        // Called directly because the listener does not fire when the current page stays the same;
        // with startPosition 0, the counter would otherwise stay empty.
        onPageSelected(binding.imageDetailViewPager.currentItem)
    }

    private fun toggleOverlay() {
        // The fade-out hides the view only in onAnimationEnd, so it stays visible while its alpha
        // drops to 0.
        if (binding.imageDetailUiOverlay.isVisible) {
            binding.imageDetailUiOverlay
                .animate()
                .alpha(0f)
                .setDuration(animationDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.imageDetailUiOverlay.isVisible = false
                    }
                })
                .start()
        } else {
            // Made visible before fading in so the animation can be seen; setListener(null)
            // removes any earlier fade-out listener, which would otherwise hide the view when this
            // animation ends.
            binding.imageDetailUiOverlay.isVisible = true
            binding.imageDetailUiOverlay
                .animate()
                .alpha(1f)
                .setDuration(animationDuration)
                .setListener(null)
                .start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        analytics.logScreen(F_IMAGE_DETAIL)

        // Read back under the same keys that start writes.
        images = intent.extras?.getStringArrayList(IMAGES_ARRAY) as List<String>
        startPosition = intent.extras?.getInt(STARTING_POSITION) ?: 0

        setupViews()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()

        return true
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) = Unit

    override fun onPageScrollStateChanged(state: Int) = Unit

    /**
     * The position is zero-based, so position 2 of 5 images shows "3 / 5".
     */
    override fun onPageSelected(position: Int) {
        binding.imageDetailCounter.text = "${position + 1} / ${adapter.count}"
    }
}
