package app.drawer

/**
 * Whether the soft keyboard is drawn over the screen.
 */
enum class DrawerState { OPEN, CLOSED }
