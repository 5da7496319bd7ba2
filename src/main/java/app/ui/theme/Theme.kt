package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import k0.r1_2
import o2.r_2

/**
 * Content sits inside both wrappers, so everything it draws gets the zero letter spacing.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    hf.a_2.a(
        transparentBar = true,
        transparentNavigationBar = true
    ) {
        // Default text style for the content: letter spacing reset to zero
        r1_2.a(
            TextStyle(letterSpacing = r_2.h(0))
        ) {
            content()
        }
    }
}
