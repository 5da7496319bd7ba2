package app.ui.util

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Sizes converted with the screen's density, so they can be used where no context is at hand.
 */
object Dimensions {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
