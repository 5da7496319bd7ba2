package app.player2

/**
 * The QToolbar's back button was tapped.
 */
data object BackClickEvent

/**
 * The QToolbar's like button was tapped; liked is the state asked for.
 */
data class LikeClickEvent(val liked: Boolean)

/**
 * The QToolbar's share button was tapped.
 */
data object ShareClickEvent
