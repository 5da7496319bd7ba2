/*
 * Shows annotated text and splits taps between link handling and a general click. The layout from
 * the latest onTextLayout call is kept in state so that a tap position can be mapped to a
 * character. Taps that arrive before any layout exists do nothing.
 */
package app.ui.common

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun HtmlText(
    color: Color,
    style: TextStyle,
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    onLinkClick: ((String) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    Text(
        text = text,
        modifier =
        modifier.pointerInput(text, onLinkClick, onClick) {
            // The pointerInput keys restart this detector when the text or either callback
            // changes, so taps never use stale values.
            detectTapGestures(
                onTap = { offset ->
                    textLayoutResult?.let {
                        val charOffset = it.getOffsetForPosition(offset)
                        // An empty range at the tapped offset returns the annotations covering
                        // that character, and only the first one is checked.
                        val annotation = text.getStringAnnotations(charOffset, charOffset).firstOrNull()

                        if (annotation != null) {
                            // An annotation with any tag other than url swallows the tap, so
                            // neither callback runs.
                            if (annotation.tag == "url") onLinkClick?.invoke(annotation.item)
                        } else {
                            onClick?.invoke()
                        }
                    }
                }
            )
        },
        color = color,
        style = style,
        maxLines = maxLines,
        overflow = overflow,
        onTextLayout = {
            textLayoutResult = it
            onTextLayout(it)
        }
    )
}
