/*
 * Shows a channel header: a background color plus an image loaded with Picasso, sized to the view
 * width and to a height derived from that width and the top system-window inset. HeaderAnimator
 * moves the view between headerHeight and videoHeight and fades the inner header frame on the way.
 * headerState records the target last chosen, so animateToDefault and animateToVideo return at
 * once when already there. Image loading waits through a pre-draw listener until both width and
 * headerHeight are known.
 */
package nl.teltetro.ui.base

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import be.joefm.app.R
import com.squareup.picasso.Picasso
import common.ui.animation.HeaderAnimator
import be.joefm.app.R.id as Ids
import nl.teltetro.data.channel.ChannelStyle

class ChannelHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    enum class HeaderState {
        DEFAULT, VIDEO
    }

    /**
     * Computed in onMeasure, and reset to 0 by the inset listener to force a new computation.
     */
    private var headerHeight: Int = 0
    /**
     * Derived from the width in onSizeChanged.
     */
    private var videoHeight: Int = 0
    /**
     * Latest height animation, cancelled before a new one starts and on detach.
     */
    private var heightAnimator: Animator? = null
    private var statusBarInset = 0
    /**
     * Pending listener from loadImage, kept so a newer load or a detach can remove it.
     */
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Flips as soon as an animation starts, not when it ends.
     */
    private var headerState = HeaderState.DEFAULT

    // region Init
    init {
        LayoutInflater.from(context).inflate(R.layout.header_view, this, true)
        findViewById<FrameLayout>(Ids.header).alpha = 0f

        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            statusBarInset = insets.systemWindowInsetTop
            // Zeroing makes onMeasure recompute headerHeight with the new inset on the requested
            // layout.
            headerHeight = 0
            requestLayout()
            // Consuming the insets keeps them from being passed on to child views.
            insets.consumeSystemWindowInsets()
        }
    }
    // endregion

    // region private methods
    private fun loadImage(url: String) {
        // Only use the view tree observer while it is alive
        val viewTreeObserver = viewTreeObserver.takeIf { it?.isAlive == true }

        // Remove the previous listener so that only the latest image is loaded
        preDrawListener?.let { viewTreeObserver?.removeOnPreDrawListener(it) }

        val listener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Until both sizes are positive, drawing goes on and the listener stays registered
                // for the next frame.
                if (width > 0 && headerHeight > 0) {
                    Picasso.get()
                        .load(url)
                        .resize(width, headerHeight)
                        .centerCrop(80)
                        .into(findViewById<ImageView>(Ids.header_image))

                    // Remove this listener from the current view tree observer if it is alive
                    this@ChannelHeaderView.viewTreeObserver.takeIf { it?.isAlive == true }?.removeOnPreDrawListener(this)
                }
                // Returning true lets the current draw proceed.
                return true
            }
        }

        if (width > 0 && headerHeight > 0) {
            // If the view already has its size, load the image immediately instead of registering a listener
            listener.onPreDraw()
            // Nothing is left pending because the load was already requested.
            preDrawListener = null
        } else {
            // Otherwise retry loading the image before the next draw
            preDrawListener = listener
            viewTreeObserver?.addOnPreDrawListener(listener)
        }
    }

    private fun animateHeader(doOnUpdate: ((Float) -> Unit)?, doOnEnd: () -> Unit) {
        // The new animation starts from the current measuredHeight, so a reversal mid-animation
        // continues from wherever the height is.
        heightAnimator?.cancel()
        when (headerState) {
            HeaderState.DEFAULT -> {
                heightAnimator = HeaderAnimator.animate(
                    this,
                    measuredHeight,
                    videoHeight,
                    {
                        // The header frame's alpha follows each value the animator reports.
                        findViewById<FrameLayout>(Ids.header).alpha = it
                        doOnUpdate?.invoke(it)
                    },
                    doOnEnd,
                )
                headerState = HeaderState.VIDEO
            }
            HeaderState.VIDEO -> {
                heightAnimator = HeaderAnimator.animate(
                    this,
                    measuredHeight,
                    headerHeight,
                    {
                        // Alpha is set to one minus each reported value, so the frame fades the
                        // opposite way.
                        findViewById<FrameLayout>(Ids.header).alpha = 1 - it
                        doOnUpdate?.invoke(it)
                    },
                    doOnEnd,
                )
                headerState = HeaderState.DEFAULT
            }
        }
    }
    // endregion

    // region public methods
    fun animateToDefault(doOnUpdate: (Float) -> Unit = {}, doOnEnd: () -> Unit = {}) {
        // Already at the target: no animation runs, and doOnEnd is called synchronously.
        if (headerState == HeaderState.DEFAULT) {
            doOnEnd()
            return
        }
        animateHeader(doOnUpdate, doOnEnd)
    }

    fun animateToVideo(doOnUpdate: (Float) -> Unit = {}, doOnEnd: () -> Unit = {}) {
        if (headerState == HeaderState.VIDEO) {
            doOnEnd()
            return
        }
        animateHeader(doOnUpdate, doOnEnd)
    }
    // endregion

    // region Lifecycle
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancel a running height animation
        heightAnimator?.cancel()
        // Remove a pending pre-draw listener if the view tree observer is alive
        val listener = preDrawListener
        if (listener != null) viewTreeObserver.takeIf { it?.isAlive == true }?.removeOnPreDrawListener(listener)
    }

    @Suppress("MagicNumber")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (headerHeight == 0) {
            // Example: width 1080 with inset 63 gives (1080 × 0.376).toInt() = 406, plus 63 = 469.
            // It is computed only while the value is zero, so later width changes keep the old
            // value until the inset listener resets it.
            headerHeight = (MeasureSpec.getSize(widthMeasureSpec) * 0.376).toInt() + statusBarInset
        }
        // Without an animator the height is fixed to headerHeight, otherwise the given measure spec is used
        if (heightAnimator == null) {
            super.onMeasure(
                widthMeasureSpec, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    @Suppress("MagicNumber")
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldw != w) {
            // Example: width 1080 gives (1080 × 0.5625).toInt() = 607, and a change in height
            // alone keeps the old value.
            videoHeight = (w * 0.5625).toInt()
        }
    }
    // endregion

    // region Style
    fun setChannelStyle(style: ChannelStyle) {
        setBackgroundColor(style.backgroundColor)
        loadImage(style.headerUrl)
    }

    fun setLiveHeader(headerUrl: String?) {
        // A null URL leaves the current image in place.
        headerUrl?.let { loadImage(it) }
    }
    // endregion

    companion object {
    }
}
