/*
 * Counts both Playing and Buffering as active; Idle, Paused, Ended and Unknown return false.
 */
package playback.state

fun PlaybackState.isPlayingOrBuffering() = this == PlaybackState.Playing || this == PlaybackState.Buffering
