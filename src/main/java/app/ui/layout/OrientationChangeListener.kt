package app.ui.layout

import android.content.Context
import android.content.res.Configuration
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager

abstract class OrientationChangeListener(context: Context) : OrientationEventListener(context) {
    private var lastOrientation = -1
    /**
     * Computed once on first use and never refreshed.
     */
    val rotationLazy: Int by lazy { context.computeRotation() }

    abstract fun onRotationChanged(rotation: Int)

    override fun onOrientationChanged(currentOrientation: Int) {
        // 60–119 gives 1, 150–209 gives 2, 240–299 gives 3; 330–29 gives 0; anything else in
        // 30–329 is a dead zone marked -1.
        val orientation = when (currentOrientation) {
            in 60 until 120 -> 1 // 90 degree
            in 150 until 210 -> 2 // 180 degree
            in 240 until 300 -> 3 // 270 degree
            in 30 until 330 -> -1
            else -> 0 // 0 degree
        }

        // -1 is the unknown reading and is ignored; storing the dead zone means returning to the
        // same bucket reports again.
        if (lastOrientation != orientation && currentOrientation != -1) {
            lastOrientation = orientation
            if (lastOrientation != -1) {
                updateOrientation(lastOrientation)
            }
        }
    }

    fun updateOrientation(rotation: Int) {
        val defaultRotation = rotationLazy

        // Any rotation other than 0 maps to the other value: 2 becomes 1, anything else 2.
        val orientation = when (rotation) {
            0 -> defaultRotation
            else -> if (defaultRotation == 2) 1 else 2
        }

        onRotationChanged(orientation)
    }

    private fun Context.computeRotation(): Int {
        val window = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val configuration = resources.configuration
        val orientation = configuration.orientation
        val rotation = window.defaultDisplay.rotation
        // True when rotation 0 is landscape, or any other rotation is not landscape.
        val naturalOrientation =
            rotation == Surface.ROTATION_0 && orientation == Configuration.ORIENTATION_LANDSCAPE
                || rotation != Surface.ROTATION_0 && orientation != Configuration.ORIENTATION_LANDSCAPE

        return if (naturalOrientation)
            2
        else
            1
    }
}
