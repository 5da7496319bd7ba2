package app.player2

/**
 * A tab's root screen that acts when its tab is tapped again, for example by scrolling to the top.
 */
interface ClickListener {
    fun onClick()
}
