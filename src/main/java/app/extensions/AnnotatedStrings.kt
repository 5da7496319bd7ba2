package app.extensions

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

/**
 * The HTML text as styled text: its bold, italics and links kept, its tags dropped.
 */
fun String.toAnnotatedString(): AnnotatedString = AnnotatedString.fromHtml(this)
