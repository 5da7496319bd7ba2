/*
 * Shares a shape set with composables through a static composition local defaulting to QShapes().
 */
package app.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val LocalShapes: ProvidableCompositionLocal<QShapes> = staticCompositionLocalOf { QShapes() }
