/*
 * Wraps an optional Drawable in an inline value class, null by default.
 */
package app.talverel

import android.graphics.drawable.Drawable

@JvmInline
internal value class ImmutableDrawable(val drawable: Drawable? = null)
