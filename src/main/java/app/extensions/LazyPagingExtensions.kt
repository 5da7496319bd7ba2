/*
 * Adds a loading row or a retryable error row to a lazy list according to the load states of paged
 * data, and looks up neighbouring items by index.
 */
package app.extensions

import androidx.compose.foundation.lazy.LazyListScope
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.ui.error.ErrorItem

fun <T : Any> LazyListScope.addLoadingAndErrorItems(lazyPagingItems: LazyPagingItems<T>) {
    lazyPagingItems.dispatchLoadState(
        onLoading = {
            item(content = LazyPagingSingletons.itemLambda)
        },
        onError = {
            item { ErrorItem(onRetry = { lazyPagingItems.retry() }) }
        },
    )
}

fun <T : Any> LazyPagingItems<T>.dispatchLoadState(onLoading: () -> Unit, onError: () -> Unit) {
    // The first match wins: a loading refresh, then a loading prepend or append, then prepend or
    // append errors. Refresh errors and idle states add nothing.
    when {
        loadState.refresh is LoadState.Loading ->
            onLoading()

        loadState.prepend is LoadState.Loading ||
            loadState.append is LoadState.Loading ->
            onLoading()

        loadState.prepend is LoadState.Error ||
            loadState.append is LoadState.Error ->
            onError()
    }
}

fun <T : Any> LazyPagingItems<T>.getNextItem(index: Int): T? {
    // Null past either end, e.g. with 3 items, index 2 has no next item.
    return if (index < itemCount - 1) get(index + 1) else null
}

fun <T : Any> LazyPagingItems<T>.getPreviousItem(index: Int): T? {
    return if (index > 0) get(index - 1) else null
}
