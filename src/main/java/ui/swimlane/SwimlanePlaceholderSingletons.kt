/*
 * Holds one shared composable that fills its box with a shimmer brush, for use as loading
 * placeholder content.
 */
package ui.swimlane

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.common.shimmerBrush

object SwimlanePlaceholderSingletons {
    /**
     * Because it lives in an object, every caller reuses this one lambda instance instead of
     * creating one per call.
     */
    val placeholderContent: @Composable BoxScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(shimmerBrush())
        )
    }
}
