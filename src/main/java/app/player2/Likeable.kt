package app.player2

/**
 * A full-screen content screen that the navigator counts as a dialog while isLiked holds.
 */
interface Likeable {
    val isLiked: Boolean
        get() = true
}
