/*
 * View helpers to get an inflater from a view's context, inflate into a ViewGroup, and detach a
 * view.
 */
package app.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun View.layoutInflater(): LayoutInflater {
    return android.view.LayoutInflater.from(this.context)
}

/**
 * With attachToRoot false, this ViewGroup only supplies layout params, and the inflated view is
 * returned unattached.
 */
fun ViewGroup.inflateLayout(layoutResId: Int, attachToRoot: Boolean = false) =
         LayoutInflater.from(context).inflate(layoutResId, this, attachToRoot)

fun View.detachFromParent() {
    (this.parent as? ViewGroup)?.removeView(this)
}
