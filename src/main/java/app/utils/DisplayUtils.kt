package app.utils

import android.content.res.Resources
import android.util.DisplayMetrics

/** The size and density of the device's display. */
object DisplayUtils {
    val displayMetrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics
}
