/*
 * Fills a full news card for a ContentItem. bind() queues an asynchronous Coil load of the item's
 * timeline image into the image view. It then sets the trimmed title, a caption that
 * formatPublishedText builds from the publish time and comment count, and the intro text. The
 * image loader is looked up in Koin on each bind, and a new default loader is built when that
 * lookup throws IllegalStateException.
 */
package app.timeline

import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.TimelineItemNewsFullBinding
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import android.content.ComponentCallbacks
import nl.teltetro.data.timeline.ContentItem
import org.koin.android.ext.android.get
import org.koin.core.context.GlobalContext

class ContentFullViewHolder(binding: TimelineItemNewsFullBinding) : TimelineViewHolder<ContentItem>(binding.root) {
    val timelineImage: ImageView = binding.timelineImage
    val timelineTitle: TextView = binding.timelineTitle
    val timelineCaption: TextView = binding.timelineCaption
    val timelineContent: TextView = binding.timelineContent

    override fun bind(item: ContentItem) {
        val imageUrl = item.images.timelineUrl
        val context = timelineImage.context
        // The safe cast yields null when the view's context is not a ComponentCallbacks, and only
        // then is the global Koin container asked directly.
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
        timelineTitle.text = item.title.trim()
        timelineCaption.text = formatPublishedText(item.publishedAt, item.comments.count)
        timelineContent.text = item.intro

    }
}
