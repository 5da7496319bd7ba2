/*
 * Holds one composable lambda that shows the loading indicator, shared by every paging loading
 * row.
 */
package app.extensions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.common.LoaderPanel as LoadingIndicator

object LazyPagingSingletons {
    val itemLambda: @Composable (LazyItemScope.() -> Unit) = { 
        LoadingIndicator() 
    }
}
