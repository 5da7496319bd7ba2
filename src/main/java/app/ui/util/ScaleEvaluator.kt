package app.ui.util

object ScaleEvaluator {
    /** 0 up to [threshold], rising linearly to 1 at full scale [factor] 1. */
    fun evaluate(threshold: Float, factor: Float): Float =
        ((factor - threshold) / (1f - threshold)).coerceIn(0f, 1f)
}
