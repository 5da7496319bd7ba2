package player

/**
 * Lets a video player ask its host screen to turn the display when playback enters or leaves
 * fullscreen.
 */
interface ActivityInfoCallback {
    /** Whether turning the phone to landscape may take the video fullscreen. */
    fun canEnterFullScreen(): Boolean = true

    fun onOrientationRequested(targetOrientation: Int, isFullScreen: Boolean)
}
