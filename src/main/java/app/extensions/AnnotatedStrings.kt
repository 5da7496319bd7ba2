package app.extensions

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import android.util.Patterns
import androidx.compose.ui.text.fromHtml

/**
 * The HTML text as styled text: its bold, italics and links kept, its tags dropped.
 */
fun String.toAnnotatedString(): AnnotatedString = AnnotatedString.fromHtml(this)

/** The text with each web address in it styled as [linkStyle] and marked with its url. */
fun String.linkify(linkStyle: SpanStyle): AnnotatedString = buildAnnotatedString {
    append(this@linkify)
    val matcher = Patterns.WEB_URL.matcher(this@linkify)
    while (matcher.find()) {
        addStyle(linkStyle, matcher.start(), matcher.end())
        addStringAnnotation(URL_TAG, matcher.group(), matcher.start(), matcher.end())
    }
}

/** The url of the link at [offset], or null where no link is. */
fun AnnotatedString.urlAt(offset: Int): String? = getStringAnnotations(URL_TAG, offset, offset).firstOrNull()?.item

private const val URL_TAG = "URL"
