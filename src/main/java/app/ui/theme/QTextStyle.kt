package app.ui.theme

import c2.j0_2

data class QTextStyle(
    val style: j0_2,
    val isUppercase: Boolean = false
) {

    /**
     * Unless isUppercase is passed, the result is uppercase, whatever this style's own flag was.
     */
    fun merge(
        textStyle: j0_2,
        isUppercase: Boolean = true
    ): QTextStyle = QTextStyle(
        style = style.H(textStyle),
        isUppercase = isUppercase
    )
}
