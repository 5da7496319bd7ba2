/*
 * Holds one shared lazy-list item lambda that draws ErrorScreen, created once for the object.
 */
package discover

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.error.ErrorScreen

internal object DiscoverScreenSingletons {
    val discoverItemLambda: @Composable LazyItemScope.() -> Unit =
        { ErrorScreen() }
}
