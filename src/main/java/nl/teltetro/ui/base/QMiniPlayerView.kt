/*
 * Renders the mini player bar: image, title, edition badge, subtitle, footnote, a play button and
 * a progress bar, inflated from mini_player_view. Content comes from setPlayerUiState and playback
 * from setPlayerState. The update helpers read both states together to drive the button and the
 * progress bar. collapse and expand switch between a collapsed height and a normal height,
 * optionally animating while the info container fades out and back in. invalidate reapplies the
 * target height, and the largest height seen in onSizeChanged can raise the normal height above
 * its resource value.
 */
package nl.teltetro.ui.base

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import be.joefm.app.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.squareup.picasso.Picasso
import kotlin.math.max
import be.joefm.app.R.id as Ids
import nl.teltetro.ui.base.transform.RoundedCornersTransformation
import shared.common.player.PlayerState
import shared.common.player.isPaused
import shared.common.player.isPlaying

class QMiniPlayerView : ConstraintLayout {

    private var playerState: PlayerState = PlayerState()

    private var animator: ValueAnimator? = null
    private var collapsed = false
    /**
     * The dimension and color lookups below are resolved on first read and then cached.
     */
    private val collapsedHeightLazy = lazy {
        resources.getDimensionPixelSize(R.dimen.collapsed_mini_player_height)
    }
    private val collapsedHeight
        get() = collapsedHeightLazy.value
    private val defaultBackgroundLazy = lazy { ContextCompat.getColor(context, R.color.qTransparent) }
    private val defaultBackground
        get() = defaultBackgroundLazy.value
    private val defaultNormalHeightLazy = lazy {
        resources.getDimensionPixelSize(R.dimen.mini_player_height)
    }
    private val defaultNormalHeight
        get() = defaultNormalHeightLazy.value
    private val loadingBackgroundLazy = lazy { ContextCompat.getColor(context, R.color.qGreyLightest) }
    private val loadingBackground
        get() = loadingBackgroundLazy.value
    private var observedHeight = 0
    /**
     * Never below the resource value and never shrinking: with a resource height of 56 px and an
     * observed 72 px, the normal height is 72 px.
     */
    private val normalHeight
        get() = max(observedHeight, defaultNormalHeight)
    private var uiState: PlayerUiState = PlayerUiState()

    var togglePlayPauseListener: (() -> Unit)? = null

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.mini_player_view, this, true)
        setBackgroundResource(R.color.miniPlayerBackground)
        // The text views start empty, so this gives them the loading placeholder background until
        // bindUiState fills them.
        updateTextViewsBackgroundState()
        findViewById<QPlayButton>(Ids.playButton).setOnClickListener(::onPlayPauseClicked)
    }

    private fun bindUiState() {
        updateTitleVisibility()
        // Missing or failed images fall back to the studio placeholder. The image is resized to
        // the view, center-cropped and given rounded corners.
        Picasso.get()
            .load(uiState.imageUrl)
            .placeholder(R.drawable.avatar_studio_placeholder)
            .error(R.drawable.avatar_studio_placeholder)
            .transform(RoundedCornersTransformation(resources.getDimension(R.dimen.default_corner_radius)))
            .fit()
            .centerCrop()
            .into(findViewById<ShapeableImageView>(Ids.image))
        findViewById<TextView>(Ids.title).text = uiState.title
        findViewById<TextView>(Ids.editionPositionBadge).run {
            text = uiState.editionPosition
            visibility = if (uiState.editionPosition.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(Ids.subtitle).text = uiState.subtitle
        findViewById<TextView>(Ids.footnote).text = uiState.footnote
        updateTextViewsBackgroundState()
        updatePlayButtonState()
        updateProgressState()
    }

    fun collapse(animated: Boolean = true) {
        if (collapsed) {
            return
        }
        collapsed = true
        // Cancelling drops a pending end action from an earlier expand, since ViewPropertyAnimator
        // runs end actions only when an animation ends normally.
        findViewById<LinearLayout>(Ids.infoContainer).animate().cancel()
        when (animated) {
            true -> {
                // The info container fades out over 150 ms. The title visibility is recomputed
                // while it is invisible, and then the container fades back in.
                animateHeight(collapsedHeight, true)
                findViewById<LinearLayout>(Ids.infoContainer)
                    .animate()
                    .setDuration(150L)
                    .alpha(0f)
                    .withEndAction { onCollapseAnimationEnd() }
            }
            false -> {
                animateHeight(collapsedHeight, false)
                // Restores full alpha in case an animated transition was cut off while the
                // container was faded.
                findViewById<LinearLayout>(Ids.infoContainer).alpha = 1f
                updateTitleVisibility()
            }
        }
    }

    fun expand(animated: Boolean = true) {
        if (!collapsed) {
            return
        }
        collapsed = false
        findViewById<LinearLayout>(Ids.infoContainer).animate().cancel()
        when (animated) {
            true -> {
                animateHeight(normalHeight, true)
                findViewById<LinearLayout>(Ids.infoContainer)
                    .animate()
                    .setDuration(150L)
                    .alpha(0f)
                    .withEndAction { onExpandAnimationEnd() }
            }
            false -> {
                animateHeight(normalHeight, false)
                findViewById<LinearLayout>(Ids.infoContainer).alpha = 1f
                updateTitleVisibility()
            }
        }
    }

    fun setPlayerState(playerState: PlayerState) {
        this.playerState = playerState
        updatePlayButtonState()
        updateProgressState()
    }

    fun setPlayerUiState(uiState: PlayerUiState) {
        // Equal states are ignored, so sending the same PlayerUiState again does not reload the
        // image.
        if (this.uiState == uiState) {
            return
        }
        this.uiState = uiState
        bindUiState()
    }

    /**
     * Writes the collapsed or normal height into the layout params when the current height differs.
     */
    private fun applyTargetHeight() {
        val target = if (collapsed) {
            collapsedHeight
        } else {
            normalHeight
        }
        // Compares against the laid-out height. Writing this field alone does not request a new
        // layout.
        if (height != target) {
            layoutParams.height = target
        }
    }

    private fun animateHeight(targetHeight: Int, animated: Boolean) {
        // Only one height animation runs at a time. Each starts from the current height, so
        // reversing midway continues from where the last one stopped.
        animator?.cancel()
        if (animated) {
            animator = ValueAnimator.ofInt(height, targetHeight)
                .apply {
                    addUpdateListener(::applyAnimatedHeight)
                }
            animator?.start()
        } else {
            // Reassigning layoutParams requests a new layout, which a bare field write would not.
            layoutParams = layoutParams.apply {
                height = targetHeight
            }
        }
    }

    private fun applyAnimatedHeight(animator: ValueAnimator) {
        val value = animator.animatedValue as Int
        layoutParams = layoutParams.apply {
            height = value
        }
    }

    override fun invalidate() {
        super.invalidate()
        // Every invalidate call snaps the params back to the height for the current collapsed
        // state and recomputes the title visibility.
        applyTargetHeight()
        updateTitleVisibility()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the largest height ever reported, so normalHeight can grow but never shrink.
        observedHeight = max(observedHeight, h)
    }

    private fun onCollapseAnimationEnd() {
        updateTitleVisibility()
        findViewById<LinearLayout>(Ids.infoContainer).animate().setDuration(150L).alpha(1f)
    }

    private fun onExpandAnimationEnd() {
        updateTitleVisibility()
        findViewById<LinearLayout>(Ids.infoContainer).animate().setDuration(150L).alpha(1f)
    }

    private fun onPlayPauseClicked(view: View) {
        togglePlayPauseListener?.invoke()
    }

    private fun setBackground(textView: TextView) {
        // Null or empty text gets the loading color as a placeholder block, and any text gets the
        // transparent default.
        if (textView.text.isNullOrEmpty()) {
            textView.setBackgroundColor(loadingBackground)
        } else {
            textView.setBackgroundColor(defaultBackground)
        }
    }

    private fun updateTextViewsBackgroundState() {
        setBackground(findViewById<TextView>(Ids.title))
        setBackground(findViewById<TextView>(Ids.subtitle))
        setBackground(findViewById<TextView>(Ids.footnote))
    }

    private fun updatePlayButtonState() = when {
        // When paused, the button uses a progress-aware variant if the UI state shows progress.
        // Any state that is neither playing nor paused is shown as stopped.
        playerState.state.isPlaying() -> findViewById<QPlayButton>(Ids.playButton).showPlaying()
        playerState.state.isPaused() -> {
            when (uiState.showProgress) {
                true -> findViewById<QPlayButton>(Ids.playButton).showPausedWithProgress()
                false -> findViewById<QPlayButton>(Ids.playButton).showPaused()
            }
        }
        else -> findViewById<QPlayButton>(Ids.playButton).showStopped()
    }

    private fun updateProgressState() {
        findViewById<LinearProgressIndicator>(Ids.progressIndicator).apply {
            visibility = if (uiState.showProgress) View.VISIBLE else View.GONE
            // When the bar is hidden, max and progress keep their old values.
            if (visibility != View.VISIBLE) {
                return@apply
            }
            // Duration and position are converted to Int. setMax runs only when the duration
            // changed, and progress is set with animation.
            val max = playerState.duration.toInt()
            val progress = playerState.position.toInt()
            if (getMax() != max) {
                setMax(max)
            }
            setProgressCompat(progress, true)
        }
    }

    private fun updateTitleVisibility() {
        // The title is hidden while the bar is collapsed and whenever the progress bar is shown.
        findViewById<TextView>(Ids.title).visibility = if (collapsed || uiState.showProgress) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
