package app.imageviewer

import android.graphics.Bitmap
import rl.c_2
import tl.d_2

class PassthroughTransformationFactory(config: c_2) : tl.a_2(config) {
    override fun g(): d_2 = PassthroughTransformation()

    class PassthroughTransformation() : d_2 {
        // Returns the same bitmap instance, unchanged.
        override fun r(croppedRegion: Bitmap): Bitmap = croppedRegion
    }
}
