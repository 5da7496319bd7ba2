/*
 * Builds the header of a detail screen that shows either a swipeable image pager or a video
 * player, switching between them by hiding one container and showing the other. Image taps, page
 * changes and player callbacks are wired once in the init block, so the binding, adapter and
 * listeners declared above it must already be initialised. Player state and lifecycle events feed
 * a single audio interrupt callback. Every player event is turned into a bundle and logged through
 * the injected analytics tracker. Interrupt reports for stopped playback depend on the owner
 * passed to setLifecycle.
 */
package nl.teltetro.ui.detail

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsTracker
import analytics.ContentType
import analytics.StreamEventParams
import analytics.VideoEventParams
import analytics.VolumeObserver
import app.extensions.layoutInflater
import app.ui.binding.DetailHeaderBinding
import be.joefm.app.R
import detailheader.ImagePagerAdapter
import nl.teltetro.data.timeline.Partner
import nl.teltetro.data.timeline.VideoItem
import nl.teltetro.ui.player_view.QVideoPlayerView
import nl.teltetro.ui.player_view.VideoEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import player.ActivityInfoCallback
import player.PlayerState

class DetailHeaderView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), ViewPager.OnPageChangeListener, DefaultLifecycleObserver,
    KoinComponent {
    private val analyticsTracker: AnalyticsTracker by inject()
    private val analyticsPlayerHelper: VolumeObserver by inject()
    /**
     * Resolved during construction, because the gesture detector field below reads it.
     */
    private val appContext: Context by lazy { context.applicationContext }

    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Receives every page URL and the pager's current index when an image is tapped.
     */
    var onImageClickListener: ((List<String>, Int) -> Unit)? = null
    /**
     * Called with true when the player starts playing, with false when playback stops while the
     * owner is at least started, and with false when the owner is destroyed.
     */
    internal var audioInterruptListener: ((Boolean) -> Unit)? = null

    // A tap on the image pager opens the tapped image
    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onImageClicked()
            return true
        }
    }
    private val gestureDetector = GestureDetectorCompat(appContext, gestureListener)
    private val imageAdapter = ImagePagerAdapter()
    /**
     * Any state other than PLAYING goes through notifyAudioInterrupt, so a pause or stop is only
     * reported while the lifecycle owner is at least STARTED.
     */
    private val playerStateListener: (PlayerState) -> Unit = { state ->
        if (state == PlayerState.PLAYING) {
            audioInterruptListener?.invoke(true)
        } else {
            notifyAudioInterrupt()
        }
    }

    private val binding = DetailHeaderBinding.inflate(layoutInflater(), this)

    init {
        binding.viewPager.adapter = imageAdapter
        binding.pageIndicator.attachToPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(this)
        // The detector's result decides whether the touch is consumed; a single tap returns true
        // from the listener above.
        binding.viewPager.setOnTouchListener { _, e -> gestureDetector.onTouchEvent(e) }

        binding.videoPlayerView.setPlayerStateListener(playerStateListener)
        binding.videoPlayerView.setPlayerEventListener { trackPlayerEvent(it) }
    }

    internal fun onImageClicked() {
        val currentPosition = binding.viewPager.currentItem
        onImageClickListener?.invoke(imageAdapter.pages, currentPosition)
    }

    fun trackPlayerEvent(event: VideoEvent) {
        val bundle = Bundle()
        // Only seek events carry a seek start and seek time, passed on as seekType and seekPoint;
        // for every other event both are null.
        val (seekType, seekPoint) = when (event) {
            is VideoEvent.SeekedForward -> event.seekStart to event.seekTime
            is VideoEvent.SeekedBackward -> event.seekStart to event.seekTime
            else -> null to null
        }

        // Stream parameters are added only when the player has a current item; without one the
        // bundle holds just the video parameters below.
        binding.videoPlayerView.currentItem?.let { item ->
            // add stream specific stuff to the event
            bundle.putAll(
                StreamEventParams(
                    streamId = item.video.id,
                    shareUrl = item.shareUrl,
                    duration = item.video.duration,
                    position = binding.videoPlayerView.currentPosition.toInt(),
                    seekType = seekType,
                    seekPoint = seekPoint,
                    publishedAt = item.publishedAt.time,
                    streamType = StreamEventParams.StreamType.ONDEMAND
                ).toBundle()
            )
        }

        val error = if (event is VideoEvent.Error) event.error.message else null

        // Falls back to an empty id so the video parameters are still logged when nothing is
        // loaded.
        val videoId = binding.videoPlayerView.currentItem?.video?.id ?: ""
        bundle.putAll(
            VideoEventParams(
                videoId,
                ContentType.VIDEO,
                binding.videoPlayerView.currentSessionId,
                false,
                binding.videoPlayerView.isAutoplay(),
                analyticsPlayerHelper.currentVolume,
                analyticsPlayerHelper.currentOutputRoute(),
                errorMessage = error
            ).toBundle()
        )

        analyticsTracker.logEvent(event.name, bundle)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Destruction of the owner reports false whatever the player state is.
        audioInterruptListener?.invoke(false)
    }

    fun setAudioInterruptListener(listener: (Boolean) -> Unit) {
        audioInterruptListener = listener
    }

    internal fun notifyAudioInterrupt() {
        // With no owner set the comparison with true fails and nothing is reported.
        if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
            audioInterruptListener?.invoke(false)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Shows a one-based position, e.g. page index 0 of 3 images gives "1 / 3".
        binding.textPageIndicator.text = "${position + 1} / ${imageAdapter.count}"
    }

    /**
     * A null URL becomes an empty list, which leaves the pager with no pages and hides both
     * indicators.
     */
    fun setImage(url: String?) = setImages(listOfNotNull(url))

    fun setImages(images: List<String>) {
        binding.imageModeContainer.visibility = View.VISIBLE
        binding.videoModeContainer.visibility = View.GONE

        // Pages are replaced as a whole, and the adapter is told to redraw.
        imageAdapter.pages = images
        imageAdapter.notifyDataSetChanged()

        // Indicators appear only for two or more images.
        val isWithIndicator = images.size > 1
        binding.pageIndicator.visibility = if (isWithIndicator) View.VISIBLE else View.GONE
        binding.textPageIndicator.visibility = if (isWithIndicator) View.VISIBLE else View.GONE

        // Refreshes the text indicator for the new count, since the selected page may not change
        // and onPageSelected would then not fire.
        onPageSelected(binding.viewPager.currentItem)
    }

    val videoPlayerView: QVideoPlayerView
        get() = binding.videoPlayerView

    fun showVideoMode(currentItem: VideoItem, openItem: (Int) -> Unit) {
        // Without any stream the view stays in its current mode and nothing is played.
        if (currentItem.video.streams.orEmpty().isNotEmpty()) {
            binding.imageModeContainer.visibility = View.GONE
            binding.videoModeContainer.visibility = View.VISIBLE

            binding.videoPlayerView.playItem(currentItem, openItem, null)
        }
    }

    fun setLifecycle(lifecycleOwner: LifecycleOwner?) {
        // Detaches from the previous owner first so this view is not observed twice.
        this.lifecycleOwner?.lifecycle?.removeObserver(this)

        // A null owner only detaches the observer; the stored owner and the player's lifecycle are
        // left as they were.
        if (lifecycleOwner == null) return

        lifecycleOwner.lifecycle.addObserver(this)
        this.lifecycleOwner = lifecycleOwner
        // The player gets the same owner so both follow one lifecycle.
        this.binding.videoPlayerView.setLifecycle(lifecycleOwner)
    }

    fun setGetActivityInfoCallback(callback: ActivityInfoCallback) {
        binding.videoPlayerView.setGetActivityInfoCallback(callback)
    }

    fun setPartners(partners: List<Partner>) {
        val sb: SpannableStringBuilder = SpannableStringBuilder()

        if (partners.isNotEmpty()) {
            sb.append(resources.getString(R.string.partner_with))
            sb.append(" ")
            val multiplePartners = partners.size > 1
            val lastPartnerIndex = partners.size - 1
            // The prefixed text becomes e.g. "A, B and C" for three names: a comma follows every
            // name except the last two, and " and " precedes the last; two names give "A and B".
            partners.forEachIndexed { index, partner ->
                if (multiplePartners && index == lastPartnerIndex) {
                    sb.append(" ")
                    sb.append(resources.getString(R.string.and))
                    sb.append(" ")
                }
                val start: Int = sb.length
                sb.append(partner.name)
                if (multiplePartners && index < lastPartnerIndex - 1) {
                    sb.append(", ")
                }
                // The bold span covers the name and any comma appended after it.
                sb.setSpan(StyleSpan(Typeface.BOLD), start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        val text = SpannedString(sb)
        binding.partnersText.text = text
        // Hidden when there are no partners, because the builder then stays empty.
        binding.partnersText.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    companion object
}
