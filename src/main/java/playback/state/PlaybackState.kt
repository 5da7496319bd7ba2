/*
 * Lists six player states; PlaybackStateInfo uses Unknown as its default.
 */
package playback.state

enum class PlaybackState {
    Idle,
    Buffering,
    Playing,
    Paused,
    Ended,
    Unknown
}
