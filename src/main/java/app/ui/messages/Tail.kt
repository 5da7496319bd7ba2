package app.ui.messages

import androidx.compose.ui.unit.Dp

/**
 * Tail for a bubble.
 *
 * The tail's shape comes from the SVG path data of [path].
 */
data class Tail(val path: TailPosition, val width: Dp)
