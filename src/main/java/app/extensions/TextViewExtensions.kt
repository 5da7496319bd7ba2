/*
 * Helpers that resize or tint a TextView's compound drawables and turn the web addresses in its
 * text into links handled by a callback. Each helper writes its result back through
 * setCompoundDrawablesRelative or setText.
 */
package app.extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.util.LinkifyCompat

/**
 * Gives each compound drawable the square size of the dimension.
 */
fun TextView.setDrawableSize(@DimenRes sizeRes: Int) {
    val size = resources.getDimensionPixelSize(sizeRes)
    // The array is in start, top, end, bottom order and may hold nulls, so setBounds is only
    // called on the drawables that are present.
    val (start, top, end, bottom) = compoundDrawablesRelative
    listOf(start, top, end, bottom).forEach { it?.setBounds(0, 0, size, size) }
    setCompoundDrawablesRelative(start, top, end, bottom)
}

fun TextView.tintCompoundDrawables(@ColorRes colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    // mutate() keeps the tint from reaching other views that share the same drawable state. A null
    // slot stays null, so the four positions still line up when they are set back.
    val drawables = compoundDrawablesRelative.map { it?.let { drawable -> DrawableCompat.wrap(drawable.mutate()).also { wrapped -> DrawableCompat.setTint(wrapped, color) } } }
    setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
}

/**
 * Shows [text] with its web addresses as links; a tap hands the address to [onUrlClicked] instead
 * of opening it.
 */
fun TextView.linkifyWithClick(text: String, onUrlClicked: (String) -> Unit) {
    val spannable = SpannableString(text)
    LinkifyCompat.addLinks(spannable, Linkify.WEB_URLS)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { span ->
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        // The URLSpan is removed so that a tap no longer opens the address itself, and only the
        // ClickableSpan over the same range is left.
        spannable.removeSpan(span)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onUrlClicked(span.url)
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setText(spannable)
    // Without LinkMovementMethod the spans are drawn but taps never reach onClick.
    movementMethod = LinkMovementMethod.getInstance()
}
