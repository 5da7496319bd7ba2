package app.player2

/** The toolbar's back button was tapped. */
object BackClickEvent

/** The toolbar's like button was tapped; [isLiked] is the state the tap asks for. */
data class LikeClickEvent(val isLiked: Boolean)

/** The toolbar's share button was tapped. */
object ShareClickEvent
