/*
 * Swaps its text by fading out over 100 ms, setting the new text in the end action, then fading
 * back in over 100 ms.
 */
package nl.teltetro.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.ViewPropertyAnimator
import androidx.appcompat.widget.AppCompatTextView

class FadeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var fadeAnimator: ViewPropertyAnimator? = null

    private fun setTextAndFadeIn(text: String) {
        setText(text)
        // Stored so a following call can cancel this fade-in.
        fadeAnimator = animate()
            .setDuration(100)
            .alpha(1f)
    }

    fun setTextWithFade(text: String) {
        // Identical text drops any pending fade and only restores full opacity.
        if (text == this.text.toString()) {
            fadeAnimator?.cancel()
            fadeAnimator = animate()
                .setDuration(100)
                .alpha(1f)
            return
        }

        // Cancelling skips the old end action, so text from an older call never lands after a
        // newer call's text.
        fadeAnimator?.cancel()
        fadeAnimator = animate()
            .alpha(0f)
            .setDuration(100)
            .withEndAction { setTextAndFadeIn(text) }
    }

    override fun isFocused(): Boolean {
        return true
    }

    companion object
}
