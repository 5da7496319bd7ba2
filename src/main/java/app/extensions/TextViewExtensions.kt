package app.extensions

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Gives each compound drawable the square size of the dimension.
 */
fun TextView.setDrawableSize(@DimenRes sizeRes: Int) {
    val size = resources.getDimensionPixelSize(sizeRes)
    val (start, top, end, bottom) = compoundDrawablesRelative
    listOf(start, top, end, bottom).forEach { it?.setBounds(0, 0, size, size) }
    setCompoundDrawablesRelative(start, top, end, bottom)
}

fun TextView.tintCompoundDrawables(@ColorRes colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    val drawables = compoundDrawablesRelative.map { it?.let { drawable -> DrawableCompat.wrap(drawable.mutate()).also { wrapped -> DrawableCompat.setTint(wrapped, color) } } }
    setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
}
