// Stand-in for CropIwa's CropIwaOverlayConfig (com.steelkiwi:cropiwa, not served here): the crop frame's shape, applied to its view.
package com.steelkiwi.cropiwa.config

import com.steelkiwi.cropiwa.shape.CropIwaShape

class CropIwaOverlayConfig internal constructor(private val onApply: () -> Unit) {
    var cropShape: CropIwaShape? = null
        private set

    fun setCropShape(shape: CropIwaShape) = apply { cropShape = shape }

    fun apply() = onApply()
}
