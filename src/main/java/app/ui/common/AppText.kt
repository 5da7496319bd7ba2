/*
 * Two thin composables that hand their arguments straight to Material's Text, one for a plain
 * String and one for an AnnotatedString. Neither adds styling of its own. Color and font size
 * default to Unspecified, so Text takes them from style, and style defaults to the ambient
 * LocalTextStyle. Callers such as TitleHeader and the error views pass a style taken from
 * AppTheme.typography.
 */
package app.ui.common

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * The app's text element: Material's Text, styled by the caller with the theme's typography.
 */
@Composable
fun AppText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current
) {
    // Every parameter is passed on by name. A non-null textAlign or a specified fontSize or color
    // overrides the value carried in style.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style
    )
}

/** [AppText] for styled text, such as text with links. */
@Composable
fun QTextAnnotated(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current
) {
    // Only these six parameters reach Text, so overflow, maxLines and alignment keep Text's own
    // defaults for annotated text.
    Text(text = text, modifier = modifier, color = color, lineHeight = lineHeight, onTextLayout = onTextLayout, style = style)
}
