package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.material.ProvideTextStyle
import androidx.compose.ui.unit.sp

/**
 * Content sits inside both wrappers, so everything it draws gets the zero letter spacing.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    SystemBars(
        transparentBar = true,
        transparentNavigationBar = true
    ) {
        // Default text style for the content: letter spacing reset to zero
        ProvideTextStyle(
            TextStyle(letterSpacing = 0.sp)
        ) {
            content()
        }
    }
}
