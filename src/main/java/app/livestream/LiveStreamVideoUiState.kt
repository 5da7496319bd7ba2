/*
 * Immutable snapshot of the live video screen's display flags and artwork URL.
 */
package app.livestream

data class LiveStreamVideoUiState(
    val enableFullScreen: Boolean,
    val isCasting: Boolean,
    val thumbnail: String?
) {
    companion object {
        /**
         * Initial value of the view model's state before its sources emit.
         */
        fun defaultState(): LiveStreamVideoUiState {
            return LiveStreamVideoUiState(
                enableFullScreen = false,
                isCasting = false,
                thumbnail = null
            )
        }
    }
}
