// Stand-in for CropIwa's CropIwaShapeMask (com.steelkiwi:cropiwa, not served here).
package com.steelkiwi.cropiwa.shape

import android.graphics.Bitmap

interface CropIwaShapeMask {
    fun applyMaskTo(croppedRegion: Bitmap): Bitmap
}
