// Stand-in for CropIwa's CropIwaView (com.steelkiwi:cropiwa, not served here): shows an image under a square crop frame, lets it be moved and zoomed, and crops it into a file.
package com.steelkiwi.cropiwa

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig
import kotlin.math.max
import kotlin.math.min

class CropIwaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    fun interface CropSaveCompleteListener {
        fun onCroppedRegionSaved(bitmapUri: Uri)
    }

    fun interface ErrorListener {
        fun onError(e: Throwable)
    }

    private val overlayConfig = CropIwaOverlayConfig { invalidate() }
    private var bitmap: Bitmap? = null
    private val matrix = Matrix()
    private val cropRect = RectF()
    private val shadePaint = Paint().apply { color = Color.argb(140, 0, 0, 0) }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var saveCompleteListener: CropSaveCompleteListener? = null
    private var errorListener: ErrorListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            matrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            keepCropCovered()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            matrix.postTranslate(-dx, -dy)
            keepCropCovered()
            return true
        }
    })

    /**
     * Only the shape set on this config has any effect here; the library's overlay config also
     * carries colours, aspect ratio, minimum size and border settings.
     */
    fun configureOverlay(): CropIwaOverlayConfig? = overlayConfig

    fun setImageUri(uri: Uri) {
        bitmap = try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            errorListener?.onError(e)
            null
        }
        fitImage()
    }

    fun setCropSaveCompleteListener(listener: CropSaveCompleteListener) {
        saveCompleteListener = listener
    }

    fun setErrorListener(listener: ErrorListener) {
        errorListener = listener
    }

    /** Crops the region under the frame on a background thread; the listeners are called on the main thread. */
    fun crop(saveConfig: CropIwaSaveConfig) {
        val source = bitmap
        if (source == null) {
            errorListener?.onError(IllegalStateException("No image to crop"))
            return
        }
        val inverse = Matrix()
        matrix.invert(inverse)
        val region = RectF(cropRect)
        inverse.mapRect(region)
        Thread {
            try {
                val left = max(0, region.left.toInt())
                val top = max(0, region.top.toInt())
                val width = min(source.width - left, region.width().toInt()).coerceAtLeast(1)
                val height = min(source.height - top, region.height().toInt()).coerceAtLeast(1)
                var cropped = Bitmap.createBitmap(source, left, top, width, height)
                overlayConfig.cropShape?.let { cropped = it.getMask().applyMaskTo(cropped) }
                if (saveConfig.width > 0 && saveConfig.height > 0) {
                    cropped = Bitmap.createScaledBitmap(cropped, saveConfig.width, saveConfig.height, true)
                }
                context.contentResolver.openOutputStream(saveConfig.dstUri)?.use {
                    cropped.compress(saveConfig.compressFormat, saveConfig.quality, it)
                } ?: throw IllegalStateException("Cannot write ${saveConfig.dstUri}")
                mainHandler.post { saveCompleteListener?.onCroppedRegionSaved(saveConfig.dstUri) }
            } catch (e: Throwable) {
                mainHandler.post { errorListener?.onError(e) }
            }
        }.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The frame here is always a centred square of 80% of the smaller side and cannot be
        // dragged or resized, unlike CropIwa, whose frame follows the overlay's aspect ratio and
        // can be resized when dynamic crop is on.
        val side = min(w, h) * 0.8f
        cropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2)
        fitImage()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmap == null) return false
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = bitmap ?: return
        canvas.drawBitmap(image, matrix, bitmapPaint)
        val shade = Path().apply {
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(cropRect, Path.Direction.CCW)
        }
        canvas.drawPath(shade, shadePaint)
        overlayConfig.cropShape?.drawBorders(canvas, cropRect)
    }

    /** Scales the image so it just covers the crop frame, centred on it. */
    private fun fitImage() {
        val image = bitmap ?: return invalidate()
        if (cropRect.isEmpty) return
        val scale = max(cropRect.width() / image.width, cropRect.height() / image.height)
        matrix.setScale(scale, scale)
        matrix.postTranslate(cropRect.centerX() - image.width * scale / 2, cropRect.centerY() - image.height * scale / 2)
        invalidate()
    }

    /** The image may not shrink below the frame or leave part of it uncovered. */
    private fun keepCropCovered() {
        val image = bitmap ?: return
        val bounds = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
        matrix.mapRect(bounds)
        if (bounds.width() < cropRect.width() || bounds.height() < cropRect.height()) {
            val grow = max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height())
            matrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY())
            bounds.set(0f, 0f, image.width.toFloat(), image.height.toFloat())
            matrix.mapRect(bounds)
        }
        val dx = when {
            bounds.left > cropRect.left -> cropRect.left - bounds.left
            bounds.right < cropRect.right -> cropRect.right - bounds.right
            else -> 0f
        }
        val dy = when {
            bounds.top > cropRect.top -> cropRect.top - bounds.top
            bounds.bottom < cropRect.bottom -> cropRect.bottom - bounds.bottom
            else -> 0f
        }
        matrix.postTranslate(dx, dy)
        invalidate()
    }
}
