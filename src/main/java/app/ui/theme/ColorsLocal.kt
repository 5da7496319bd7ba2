package app.ui.theme

import p0.f1_2
import p0.u_2

/**
 * The default value is a QShapes built with all default arguments.
 */
val colors: f1_2<QShapes> = u_2.d { QShapes() }
