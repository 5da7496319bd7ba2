package app.ui.common

/** The way and the number of pages MediaSourcePager scrolls to reach the selected media. */
sealed class ScrollStep {
    abstract val steps: Int

    data class Forward(override val steps: Int) : ScrollStep()
    data class Backward(override val steps: Int) : ScrollStep()
    /** Both ways are as long. */
    data class Unknown(override val steps: Int) : ScrollStep()
}
