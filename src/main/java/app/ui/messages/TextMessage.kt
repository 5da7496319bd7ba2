/*
 * Renders message text with its URLs styled as underlined links in the message color, and turns a
 * tap on a link into an onUrlClicked call. The layout result captured through onTextLayout is what
 * lets a tap position be mapped back to a character in the text.
 */
package app.ui.messages

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import app.extensions.linkify
import app.extensions.urlAt
import app.ui.common.QTextAnnotated
import app.ui.theme.AppTheme

@Composable
fun TextMessage(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
    onUrlClicked: (String) -> Unit,
) {
    // Stays null until the first layout pass, so taps that arrive before then are ignored.
    var layoutState by remember { mutableStateOf<TextLayoutResult?>(null) }

    // Keyed on text and color, so the link styling is rebuilt when either changes rather than on
    // every recomposition.
    val annotatedText = remember(text, color) {
        text.linkify(
            linkStyle = SpanStyle(color = color, textDecoration = TextDecoration.Underline),
        )
    }

    QTextAnnotated(
        text = annotatedText,
        color = color,
        modifier = modifier.pointerInput(text, onUrlClicked) {
            // The detector restarts when text or onUrlClicked changes, and it reads layoutState at
            // tap time rather than capturing it.
            detectTapGestures { offset ->
                val layout = layoutState ?: return@detectTapGestures
                val offsetInText = layout.getOffsetForPosition(offset)
                // onUrlClicked runs only when urlAt returns a non-null value for the tapped
                // character, so taps elsewhere do nothing.
                annotatedText.urlAt(offsetInText)?.let(onUrlClicked)
            }
        },
        lineHeight = 21.sp,
        onTextLayout = { layoutState = it },
        style = AppTheme.typography.body,
    )
}
