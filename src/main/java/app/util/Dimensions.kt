package app.util

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * A size in dp as pixels of this device's screen.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()
