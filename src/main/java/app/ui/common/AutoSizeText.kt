package app.ui.common

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.text.TextStyle
import kotlin.math.roundToInt

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    textAlign: TextAlign? = null,
    minTextSize: Dp = 5.dp,
    color: Color = Color.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {}
) {
    // Empty text renders nothing at all.
    if (text.isEmpty()) {
        return
    }

    BoxWithConstraints(modifier) {
        val density = LocalDensity.current
        val fontFamilyResolver = LocalFontFamilyResolver.current

        // Retrieve initial font size from given style, if sp are not specified, set a "big" value, allowing autosize to
        // find the initial size
        val initialFontSize = if (style.fontSize.isUnspecified) 100.sp else style.fontSize
        // Lays out the text at a given size, limited to the box width.
        val measure = @Composable { size: TextUnit ->
            val textStyle = style.merge(
                other = TextStyle(
                    color = color,
                    fontSize = size,
                    textAlign = textAlign ?: TextAlign.Unspecified
                )
            )
            Paragraph(
                text = text,
                style = textStyle,
                density = density,
                fontFamilyResolver = fontFamilyResolver,
                maxLines = maxLines,
                ellipsis = false,
                constraints = Constraints(maxWidth = with(density) { maxWidth.toPx() }.roundToInt())
            )
        }
        var fontSize = initialFontSize
        var paragraph = measure(fontSize)

        // Half of minTextSize serves both as a margin taken off the width and as the tolerance for
        // stopping the scaling loop.
        val minScaleFactor = (minTextSize / 2)
        // Resizing only happens when the measured text is wider than the available width less the
        // margin.
        if (maxWidth - minScaleFactor < with(density) { paragraph.width.toDp() }) {
            // Scales the size by target width over single-line width, e.g. 200dp target and 400dp
            // text halves it, repeating while the text is wider than the tolerance allows (a text's
            // width moves in steps with its size, so a narrower one may never come within it).
            while (with(density) { (paragraph.maxIntrinsicWidth.toDp() - (maxWidth - minScaleFactor)).toPx().toDp() } > minScaleFactor) {
                fontSize *= with(density) { (maxWidth - minScaleFactor).toPx() / paragraph.maxIntrinsicWidth }
                paragraph = measure(fontSize)
            }

            // Then shrinks by 10% per pass until the text fits within maxLines and the box height.
            while (paragraph.didExceedMaxLines || maxHeight < with(density) { paragraph.height.toDp() }) {
                fontSize *= 0.9f
                paragraph = measure(fontSize)
            }
        }

        // If the style specified a font size, never grow beyond it
        if (!initialFontSize.isUnspecified && fontSize.value > initialFontSize.value) {
            fontSize = initialFontSize
        }

        AppText(
            text = text,
            color = color,
            fontSize = fontSize,
            textAlign = textAlign,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = style
        )
    }
}
