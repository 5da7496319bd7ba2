package app.extensions

import android.content.ComponentCallbacks
import android.widget.ImageView
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.android.material.imageview.ShapeableImageView
import org.koin.android.ext.android.get
import org.koin.core.context.GlobalContext

/**
 * Loads [data] into this view with the Koin-provided image loader, or a new one when Koin is not
 * started. Crossfade is off for ShapeableImageView targets.
 */
fun ImageView.loadImage(data: Any?, builder: ImageRequest.Builder.() -> Unit = {}) {
    val imageLoader = try {
        (context as? ComponentCallbacks)?.get<ImageLoader>() ?: GlobalContext.get().get<ImageLoader>()
    } catch (e: IllegalStateException) {
        ImageLoader.Builder(context).build()
    }
    imageLoader.enqueue(
        ImageRequest.Builder(context).data(data).target(this)
            .crossfade(this !is ShapeableImageView).apply(builder).build()
    )
}
