package app.imageviewer

import android.graphics.Bitmap
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig
import com.steelkiwi.cropiwa.shape.CropIwaShapeMask

class PassthroughTransformationFactory(config: CropIwaOverlayConfig) : tl.a_2(config) {
    override fun g(): CropIwaShapeMask = PassthroughTransformation()

    class PassthroughTransformation() : CropIwaShapeMask {
        // Returns the same bitmap instance, unchanged.
        override fun r(croppedRegion: Bitmap): Bitmap = croppedRegion
    }
}
