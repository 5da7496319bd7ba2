/*
 * Wraps paged content in a pull-to-refresh box and chooses what to render from the paging refresh
 * state. When no items are loaded yet, it shows a full-page error or a loader. Otherwise it shows
 * the caller's content. Both the pull gesture and the indicator call items.refresh(), while the
 * error view's retry defaults to items.retry.
 */
package app.ui.error

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.ui.common.LoaderPanel as LoadingContent
import app.ui.theme.AppTheme

/**
 * isRefreshing is passed to pullRefresh as its enabled flag, so false turns off the pull gesture.
 * onRetry defaults to a bound reference to items.retry.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T : Any> LoadingContentErrorLayout(
    items: LazyPagingItems<T>,
    modifier: Modifier = Modifier,
    isRefreshing: Boolean = true,
    onRetry: () -> Unit = items::retry,
    content: @Composable BoxScope.() -> Unit,
) {
    // The refresh indicator only shows while reloading items that are already displayed
    val refreshing = items.loadState.refresh is LoadState.Loading && items.itemCount > 0
    val pullRefreshState = rememberPullRefreshState(refreshing, { items.refresh() })

    Box(modifier = modifier.pullRefresh(pullRefreshState, isRefreshing)) {
        // Error and loading states replace the content only when itemCount is 0. For example, with
        // 20 items and a refresh Error, content() still runs and the list stays visible.
        if (items.loadState.refresh is LoadState.Error && items.itemCount == 0) {
            FullPageError(onRetry = onRetry)
        } else if (items.loadState.refresh is LoadState.Loading && items.itemCount == 0) {
            LoadingContent(modifier = Modifier.fillMaxSize())
        } else {
            content()
        }

        // The indicator is drawn last, so it sits above whichever branch was chosen, anchored at
        // the top center.
        PullRefreshIndicator(
            refreshing = refreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            backgroundColor = AppTheme.colors.refreshIndicatorBackground,
            contentColor = AppTheme.colors.refreshIndicatorContent,
        )
    }
}
