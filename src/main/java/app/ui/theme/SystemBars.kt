/*
 * Sets the window's bar colours as a side effect of composition, then draws the wrapped content
 * unchanged.
 */
package app.ui.theme

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView

/**
 * Makes the hosting activity's status bar and/or navigation bar transparent, then shows [content].
 */
@Composable
fun SystemBars(
    transparentBar: Boolean,
    transparentNavigationBar: Boolean,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // SideEffect runs after every successful composition, so the colours are applied again each
    // time.
    SideEffect {
        // Walks the chain of ContextWrapper base contexts until it reaches an Activity. If there
        // is none, the result is null and nothing changes.
        val activity = generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<Activity>().firstOrNull()
        activity?.window?.let { window ->
            if (transparentBar) window.statusBarColor = Color.TRANSPARENT
            // A false flag leaves that bar's current colour alone; it does not restore any earlier
            // colour.
            if (transparentNavigationBar) window.navigationBarColor = Color.TRANSPARENT
        }
    }
    content()
}
