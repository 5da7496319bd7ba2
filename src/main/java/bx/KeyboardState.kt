package bx

/** Whether the soft keyboard shows. */
enum class KeyboardState {
    OPEN,
    CLOSED
}
