package player

/**
 * What a video player view reports to its host: loading, playing, paused, ended or failed.
 */
enum class PlayerState {
    LOADING,
    PLAYING,
    PAUSED,
    ENDED,
    ERROR
}
