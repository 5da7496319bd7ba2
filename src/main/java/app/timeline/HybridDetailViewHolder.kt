/*
 * Shows the image of a HybridDetailItem. bind() takes item.imageUrl, gets a Coil ImageLoader from
 * Koin through the view's context or the global container, and enqueues a request for the private
 * image view. A generic placeholder covers both loading and errors.
 */
package app.timeline

import android.content.ComponentCallbacks
import android.widget.ImageView
import app.ui.binding.HybridDetailItemBinding
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import nl.teltetro.data.timeline.HybridDetailItem
import org.koin.android.ext.android.get
import org.koin.core.context.GlobalContext

class HybridDetailViewHolder(binding: HybridDetailItemBinding) :
    TimelineViewHolder<HybridDetailItem>(binding.root) {
        
    private val timelineImage: ImageView = binding.imageView

    override fun bind(item: HybridDetailItem) {
        val imageUrl = item.imageUrl
        val context = timelineImage.context
        // If Koin has not been started, the lookup throws IllegalStateException and a default
        // loader built from the same context is used instead, so binding still issues a request.
        val imageLoader = try {
            (context as? ComponentCallbacks)?.get<ImageLoader>() ?: GlobalContext.get().get<ImageLoader>()
        } catch (e: IllegalStateException) {
            // Fallback: create a simple ImageLoader if Koin is not available
            ImageLoader.Builder(context).build()
        }
        val imageRequest = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(timelineImage)
            .apply {
                placeholder(R.drawable.generic_placeholder)
                error(R.drawable.generic_placeholder)
            }
            .crossfade(timelineImage !is com.google.android.material.imageview.ShapeableImageView)
            .build()

        imageLoader.enqueue(imageRequest)
    }
}
