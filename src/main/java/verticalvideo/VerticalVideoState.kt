/*
 * Replaces one player item in the screen state without locking: the new state is rebuilt and
 * retried until compareAndSet succeeds against an unchanged value.
 */
package verticalvideo

import app.extensions.setOrAdd
import kotlinx.coroutines.flow.MutableStateFlow

fun MutableStateFlow<VerticalVideoViewState>.updateItem(
    function: (VerticalVideoPlayerViewState) -> VerticalVideoPlayerViewState,
) {
    // If another writer changed the value in between, the loop rebuilds from the newer state, so
    // function may run more than once.
    do {
        val prev = value
        val videos = prev.videoItems.toMutableList()
        val current = prev.currentItem
        videos[prev.currentItemIndex] = function(current)
        val copy = prev.copy(videoItems = videos)
    } while (!compareAndSet(prev, copy))
}

fun MutableStateFlow<VerticalVideoViewState>.insertItem(
    index: Int,
    function: (VerticalVideoPlayerViewState) -> VerticalVideoPlayerViewState,
) {
    // The item is read only once, before the loop, so each retry passes this same item to
    // function.
    val before = value.videoItems.getOrNull(index) ?: return
    do {
        val prev = value
        val videos = buildList {
            addAll(prev.videoItems)
            setOrAdd(index, function(before))
        }
        val copy = prev.copy(videoItems = videos)
    } while (!compareAndSet(prev, copy))
}
