package analytics

import output.OutputState

/**
 * Exposes the current output state plus start and stop hooks.
 */
interface AudioOutputCallback {
    val state: OutputState
    fun onStart()
    fun onStop()
}
