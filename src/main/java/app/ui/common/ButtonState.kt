package app.ui.common

/** What QPlayButton shows: the play icon, the stop mark, a spinner or the pause icon. */
enum class ButtonState {
    PLAY,
    STOP,
    LOADING,
    PAUSE
}
