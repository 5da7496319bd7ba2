/*
 * Holds one shared composable lambda that shows ErrorView as a lazy list item.
 */
package messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.error.ErrorView

internal object MessagesListSingletons {
    val lambda1: @Composable (LazyItemScope.() -> Unit) = {
        ErrorView()
    }
}
