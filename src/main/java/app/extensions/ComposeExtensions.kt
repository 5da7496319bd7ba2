/*
 * Compose helpers: a scroll-based elevation for grids, a nullable colour int to Color conversion,
 * and a saveable list state keyed by inputs.
 */
package app.extensions

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The pixel offset is used directly as dp, capped at 8. For example, offset 5 on the first item
 * gives 5.dp. Once past the first item it is always 8.dp.
 */
@Suppress("MagicNumber")
fun LazyGridState.elevation() =
    if (firstVisibleItemIndex == 0) minOf(firstVisibleItemScrollOffset.dp, 8.dp) else 8.dp

/**
 * A null colour gives Unspecified.
 */
fun Color.Companion.colorOrDefault(color: Int?): Color = color?.let { Color(it) } ?: Unspecified

@Composable
fun rememberLazyListState(
    vararg inputs: Any,
    saverKey: String? = null,
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0,
): LazyListState {
    // When any input changes, the state is created again at the initial index and offset.
    return rememberSaveable(
        *inputs,
        saver = LazyListState.Saver,
        key = saverKey,
        init = { LazyListState(initialFirstVisibleItemIndex, initialFirstVisibleItemScrollOffset) })
}
