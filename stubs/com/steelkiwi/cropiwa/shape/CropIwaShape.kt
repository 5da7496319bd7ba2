// Stand-in for CropIwa's CropIwaShape (com.steelkiwi:cropiwa, not served here): draws the crop frame and gives the mask applied to the cropped bitmap.
package com.steelkiwi.cropiwa.shape

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig

abstract class CropIwaShape(protected val overlayConfig: CropIwaOverlayConfig) {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3f
    }

    open fun drawBorders(canvas: Canvas, cropBounds: RectF) {
        canvas.drawRect(cropBounds, borderPaint)
    }

    abstract fun getMask(): CropIwaShapeMask
}
