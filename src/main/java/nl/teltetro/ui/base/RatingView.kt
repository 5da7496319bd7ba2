/*
 * Shows a single thumbs-up button as an overlay, toggles the rating when a tap lands inside that
 * button, and fades the button in and out when the overlay is shown or hidden. The rating property
 * is the shared state: a tap flips it, its setter restyles the icon, and only changes made by a
 * tap reach onRateListener. show and hide switch visibility between VISIBLE and GONE and pair it
 * with alpha animations on the same button, cancelling running animations so that a late fade
 * cannot undo a newer call.
 */
package nl.teltetro.ui.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import be.joefm.app.R.id as Ids
import app.rating.Rating
import shared.common.util.contains

/**
 * An [OverlayView] for thumbs up rating.
 */
class RatingView(context: Context, attrs: AttributeSet?): OverlayView(context, attrs) {

    private val whiteColorStateList by lazy { ColorStateList.valueOf(Color.WHITE) }
    private val greenColorStateList by lazy { ColorStateList.valueOf(Color.GREEN) }

    private val linearOutSlowInInterpolator by lazy { LinearOutSlowInInterpolator() }
    private val fastOutSlowInInterpolator by lazy { FastOutSlowInInterpolator() }

    /**
     * Called only after a tap changes the rating; assigning rating directly does not notify it.
     */
    var onRateListener: ((rating: Rating) -> Unit)? = null

    var rating: Rating = Rating.NONE
        set(value) {
            field = value
            // Every assignment, even of the same value, reapplies the icon's activated flag and
            // tint.
            updateIconState()
        }

    override fun getGestureListener(): GestureDetector.OnGestureListener {
        return object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Only taps inside the button's hit rect count; any other tap returns false and
                // leaves the gesture unconsumed.
                val hitRect = Rect().also { findViewById<ImageView>(Ids.RATING_BUTTON).getHitRect(it) }

                if (hitRect.contains(e)) {
                    // THUMBS_UP toggles back to NONE, while NONE or any other rating becomes
                    // THUMBS_UP.
                    rating = if (rating == Rating.THUMBS_UP) Rating.NONE else Rating.THUMBS_UP
                    onRateListener?.invoke(rating)
                    return true
                }

                return false
            }
        }
    }

    override fun show(animate: Boolean) {
        if (visibility == View.VISIBLE) {
            // Cancelling stops a running hide fade, so its end action can't set GONE after this show.
            findViewById<ImageView>(Ids.RATING_BUTTON).animate().cancel()
            findViewById<ImageView>(Ids.RATING_BUTTON).alpha = 1f
            return
        }

        visibility = View.VISIBLE

        if (animate) {
            // Fades the button in over 300 ms, with the start action setting its alpha to 0 as the
            // animation begins.
            findViewById<ImageView>(Ids.RATING_BUTTON).animate()
                    .setDuration(300L)
                    .alpha(1f)
                    .setInterpolator(linearOutSlowInInterpolator)
                    .withStartAction { resetIconAlpha() }
        }
        else {
            // Without animation, any running fade is stopped first so that its end values cannot
            // overwrite the alpha of 1.
            findViewById<ImageView>(Ids.RATING_BUTTON).animate().cancel()
            findViewById<ImageView>(Ids.RATING_BUTTON).alpha = 1f
        }
    }

    override fun hide(animate: Boolean, endAction: (() -> Unit)?) {
        // When the view is already hidden, endAction still runs, so a caller waiting on it always
        // gets the callback.
        if (visibility == View.GONE) {
            endAction?.invoke()
            return
        }

        if (animate) {
            // Fades the button out over 200 ms, and visibility becomes GONE only when the fade
            // ends.
            findViewById<ImageView>(Ids.RATING_BUTTON).animate()
                    .setDuration(200L)
                    .alpha(0f)
                    .setInterpolator(fastOutSlowInInterpolator)
                    .withEndAction { hideAfterAnimation(endAction) }
        }
        else {
            findViewById<ImageView>(Ids.RATING_BUTTON).animate().cancel()
            visibility = View.GONE
            endAction?.invoke()
        }
    }

    /**
     * On this animated path, endAction runs before visibility becomes GONE, whereas the
     * non-animated path sets GONE first.
     */
    private fun hideAfterAnimation(endAction: (() -> Unit)?) {
        endAction?.invoke()
        visibility = View.GONE
    }

    private fun updateIconState() {
        // THUMBS_UP marks the button activated and tints it white, and NONE tints it green; any
        // other rating leaves the tint as it was.
        findViewById<ImageView>(Ids.RATING_BUTTON).isActivated = rating == Rating.THUMBS_UP

        when(rating) {
            Rating.THUMBS_UP -> ImageViewCompat.setImageTintList(findViewById<ImageView>(Ids.RATING_BUTTON), whiteColorStateList)
            Rating.NONE -> ImageViewCompat.setImageTintList(findViewById<ImageView>(Ids.RATING_BUTTON), greenColorStateList)
            else -> { }
        }
    }

    private fun resetIconAlpha() {
        findViewById<ImageView>(Ids.RATING_BUTTON).alpha = 0f
    }
}
