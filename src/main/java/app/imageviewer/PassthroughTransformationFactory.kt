/*
 * A CropIwa shape whose mask leaves the cropped bitmap unchanged, so crops get no shape masking.
 */
package app.imageviewer

import android.graphics.Bitmap
import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig
import com.steelkiwi.cropiwa.shape.CropIwaShape
import com.steelkiwi.cropiwa.shape.CropIwaShapeMask

class PassthroughTransformationFactory(config: CropIwaOverlayConfig) : CropIwaShape(config) {
    override fun getMask(): CropIwaShapeMask = PassthroughTransformation()

    class PassthroughTransformation() : CropIwaShapeMask {
        // Returns the same Bitmap instance it receives, without copying.
        override fun applyMaskTo(croppedRegion: Bitmap): Bitmap = croppedRegion
    }
}
