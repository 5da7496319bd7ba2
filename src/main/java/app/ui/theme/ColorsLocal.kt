package app.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import p0.u_2

/**
 * The default value is a QShapes built with all default arguments.
 */
val colors: ProvidableCompositionLocal<QShapes> = u_2.d { QShapes() }
