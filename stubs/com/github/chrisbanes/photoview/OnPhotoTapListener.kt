// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes:PhotoView, served only by JitPack).
package com.github.chrisbanes.photoview

import android.widget.ImageView

fun interface OnPhotoTapListener {
    /** x and y are the tap's position on the photo, from 0 to 1. */
    fun onPhotoTap(view: ImageView?, x: Float, y: Float)
}
