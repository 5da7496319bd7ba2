/*
 * Turns raw sensor angles into a coarse screen rotation and reports only when that rotation
 * changes. onOrientationChanged buckets the angle, remembers the last bucket and calls
 * updateOrientation. updateOrientation compares the rotation with the device's natural
 * orientation, which is computed once, lazily. It then hands a Configuration orientation constant
 * to onRotationChanged.
 */
package app.ui.layout

import android.content.Context
import android.content.res.Configuration
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager

abstract class OrientationChangeListener(context: Context) : OrientationEventListener(context) {
    /**
     * -1 means no rotation yet or the dead zone; storing it lets a return to the previous rotation
     * fire again.
     */
    private var lastOrientation = -1
    val rotationLazy: Int by lazy { context.computeRotation() }

    abstract fun onRotationChanged(rotation: Int)

    override fun onOrientationChanged(currentOrientation: Int) {
        // 60–119 gives 90 degrees, 150–209 180, 240–299 270; 330–29 gives 0; anything else in
        // 30–329 is a dead zone marked -1.
        val orientation = when (currentOrientation) {
            in 60 until 120 -> Surface.ROTATION_90
            in 150 until 210 -> Surface.ROTATION_180
            in 240 until 300 -> Surface.ROTATION_270
            in 30 until 330 -> -1
            else -> Surface.ROTATION_0
        }

        // ORIENTATION_UNKNOWN falls through to the else branch as ROTATION_0, so it has to be
        // filtered out here.
        if (lastOrientation != orientation && currentOrientation != ORIENTATION_UNKNOWN) {
            lastOrientation = orientation
            if (lastOrientation != -1) {
                updateOrientation(lastOrientation)
            }
        }
    }

    fun updateOrientation(rotation: Int) {
        val defaultRotation = rotationLazy

        // Any rotation other than 0 maps to the other orientation: landscape becomes portrait,
        // anything else landscape.
        val orientation = when (rotation) {
            Surface.ROTATION_0 -> defaultRotation
            else -> if (defaultRotation == Configuration.ORIENTATION_LANDSCAPE) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
        }

        onRotationChanged(orientation)
    }

    /**
     * Rotation 0 with a landscape configuration, or a nonzero rotation with a non-landscape one,
     * means a landscape natural orientation; e.g. rotation 90 with portrait gives landscape.
     */
    private fun Context.computeRotation(): Int {
        val window = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val configuration = resources.configuration
        val orientation = configuration.orientation
        val rotation = window.defaultDisplay.rotation
        val naturalOrientation =
            rotation == Surface.ROTATION_0 && orientation == Configuration.ORIENTATION_LANDSCAPE
                || rotation != Surface.ROTATION_0 && orientation != Configuration.ORIENTATION_LANDSCAPE

        return if (naturalOrientation)
            Configuration.ORIENTATION_LANDSCAPE
        else
            Configuration.ORIENTATION_PORTRAIT
    }
}
