package common

/**
 * A screen that answers true is closed with the modal (slide down) animations on back.
 */
interface BackPressListener {
    fun canHandleBack(): Boolean
}
