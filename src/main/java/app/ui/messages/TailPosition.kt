package app.ui.messages

import androidx.compose.ui.geometry.Size

/**
 * Where a bubble's tail sits: a triangle in a 12 by 12 viewport pointing down and out at the
 * bottom left or right of the bubble; None draws no tail.
 */
enum class TailPosition(val viewportSize: Size, val pathData: String) {
    Left(Size(12f, 12f), "M12,0 L12,12 L0,12 Z"),
    Right(Size(12f, 12f), "M0,0 L0,12 L12,12 Z"),
    None(Size(12f, 12f), ""),
}
