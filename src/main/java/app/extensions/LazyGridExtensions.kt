package app.extensions

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material.AppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

/**
 * The grid's footer rows for the paging load states, added as [dispatchLoadState] picks them.
 */
fun <T : Any> LazyGridScope.addLoadingAndErrorItems(
    lazyPagingItems: LazyPagingItems<T>,
    onLoading: LazyGridScope.() -> Unit,
    onError: LazyGridScope.() -> Unit,
) {
    lazyPagingItems.dispatchLoadState(onLoading = { onLoading() }, onError = { onError() })
}

/**
 * The top bar lies flat while the grid is at its top and lifts once the grid has scrolled.
 */
@Composable
fun topBarElevation(state: LazyGridState): Dp {
    val scrolled by remember(state) {
        derivedStateOf { state.firstVisibleItemIndex > 0 || state.firstVisibleItemScrollOffset > 0 }
    }
    return if (scrolled) AppBarDefaults.TopAppBarElevation else 0.dp
}
