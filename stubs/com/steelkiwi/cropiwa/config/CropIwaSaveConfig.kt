// Stand-in for CropIwa's CropIwaSaveConfig (com.steelkiwi:cropiwa, not served here): where and how the cropped image is written.
package com.steelkiwi.cropiwa.config

import android.graphics.Bitmap
import android.net.Uri

class CropIwaSaveConfig(val dstUri: Uri) {
    var compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
        private set
    var quality: Int = 90
        private set
    /** 0 keeps the cropped region's own size. */
    var width: Int = 0
        private set
    var height: Int = 0
        private set

    class Builder(dstUri: Uri) {
        private val config = CropIwaSaveConfig(dstUri)

        fun setCompressFormat(format: Bitmap.CompressFormat) = apply { config.compressFormat = format }

        fun setQuality(quality: Int) = apply { config.quality = quality }

        fun setSize(width: Int, height: Int) = apply {
            config.width = width
            config.height = height
        }

        fun build() = config
    }
}
