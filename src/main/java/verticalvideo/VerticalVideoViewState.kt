/*
 * Holds the screen state, which is the player items plus the selected index, and derives from it
 * the selected item and whether the swipe hint shows.
 */
package verticalvideo

import data.AudioState

data class VerticalVideoViewState(
    val videoItems: List<VerticalVideoPlayerViewState>,
    val currentItemIndex: Int = 0,
    val hasSeenSwipeForMore: Boolean = false,
) {
    constructor(videoId: Int) : this(
        listOf(VerticalVideoPlayerViewState(videoId)),
    )

    val currentItem: VerticalVideoPlayerViewState
        get() = videoItems[currentItemIndex]

    val shouldShowSwipeHint: Boolean
        get() = currentItem.playerState is AudioState.AudioStateIdle && !hasSeenSwipeForMore
}
