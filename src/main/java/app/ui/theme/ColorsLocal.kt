package app.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The default value is a QShapes built with all default arguments.
 */
val colors: ProvidableCompositionLocal<QShapes> = staticCompositionLocalOf { QShapes() }
