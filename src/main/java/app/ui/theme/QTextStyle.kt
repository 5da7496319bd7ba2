/*
 * Pairs a TextStyle with an uppercase flag. merge overlays another TextStyle, and unlike the
 * constructor it defaults isUppercase to true.
 */
package app.ui.theme

import androidx.compose.ui.text.TextStyle

data class QTextStyle(
    val style: TextStyle,
    val isUppercase: Boolean = false
) {

    fun merge(
        textStyle: TextStyle,
        isUppercase: Boolean = true
    ): QTextStyle = QTextStyle(
        style = style.merge(textStyle),
        isUppercase = isUppercase
    )
}
