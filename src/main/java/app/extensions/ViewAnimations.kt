/*
 * Shows and hides views with short scale or slide animations. Entering animations set the view
 * VISIBLE first. Leaving ones set it GONE only when their animation ends. The temporary variants
 * pair an in animation with an out animation posted after a delay. They do nothing if the view is
 * already visible.
 */
package app.extensions

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

@Suppress("MagicNumber")
fun View.fadeIn() {
    visibility = View.VISIBLE

    // Grows from zero size about the view's centre over 100 ms; fillAfter keeps the last frame
    // applied.
    val scale = ScaleAnimation(
        0f, 1f, 0f, 1f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    scale.fillAfter = true
    scale.duration = 100
    this.startAnimation(scale)
}

/**
 * The delay counts from the start of the fade-in. With the default 1600 ms, the view is fully
 * shown for about 1500 ms.
 */
fun View.showTemporarily(duration: Long = 1600L) {
    if (this.visibility != View.VISIBLE) {
        fadeIn()
        postDelayed({ fadeOut() }, duration)
    }
}

@Suppress("MagicNumber")
fun View.fadeOut() {
    // Shrinks to the centre over 100 ms; the view becomes GONE only in onAnimationEnd.
    val scale = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    scale.fillAfter = true
    scale.duration = 100
    scale.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            this@fadeOut.visibility = View.GONE
        }
        override fun onAnimationRepeat(animation: Animation) {}
    })

    this.startAnimation(scale)
}

/**
 * No default duration; the slide-out starts duration ms after the 500 ms slide-in begins.
 */
fun View.slideInTemporarily(duration: Long) {
    if (visibility != View.VISIBLE) {
        slideInFromTop()
        postDelayed({ slideOutToTop() }, duration)
    }
}

@Suppress("MagicNumber")
fun View.slideInFromRight() {
    // Starts one view width to the right; a view not yet laid out has width 0 and does not move.
    val animation = TranslateAnimation(width.toFloat(),0f ,0f, 0f)
    animation.duration = 200
    visibility = View.VISIBLE
    startAnimation(animation)
}

@Suppress("MagicNumber")
fun View.slideInFromTop() {
    // Starts one view height above its place and slides down over 500 ms.
    val animation = TranslateAnimation(0f, 0f, (-height).toFloat() , 0f)
    animation.duration = 500
    visibility = View.VISIBLE
    startAnimation(animation)
}

@Suppress("MagicNumber")
fun View.slideOutToTop() {
    // Moves up by its own height, then becomes GONE when the animation ends.
    val animation = TranslateAnimation(0f, 0f, 0f , (-height).toFloat())
    animation.duration = 500
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            visibility = View.GONE
        }
        override fun onAnimationRepeat(animation: Animation) {}
    })

    startAnimation(animation)
}

@Suppress("MagicNumber")
fun View.slideOutToRight() {
    // Moves right by its own width over 200 ms, then becomes GONE.
    val animation = TranslateAnimation(0f, width.toFloat(),0f ,0f)
    animation.duration = 200
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            visibility = View.GONE
        }
        override fun onAnimationRepeat(animation: Animation) {}
    })

    startAnimation(animation)
}
