/*
 * Binds a ContentItem into a layout with the title below the image. The timeline image URL goes to
 * an asynchronous Coil request, and the text views get the trimmed title plus a caption formatted
 * from the publish time and comment count. The loader comes from Koin, with a freshly built
 * default loader when Koin throws IllegalStateException.
 */
package app.timeline

import android.content.ComponentCallbacks
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.TimelineNewsTitleBelowImageBinding
import be.joefm.app.R
import coil.ImageLoader
import nl.teltetro.data.timeline.ContentItem
import org.koin.android.ext.android.get
import org.koin.core.context.GlobalContext

class ContentTextViewHolder(binding: TimelineNewsTitleBelowImageBinding) : TimelineViewHolder<ContentItem>(binding.root) {
    val timelineImage: ImageView = binding.timelineImage
    val timelineTitle: TextView = binding.timelineTitle
    val timelineCaption: TextView = binding.timelineCaption

    override fun bind(item: ContentItem) {
        val imageUrl = item.images.timelineUrl
        val context = timelineImage.context
        val imageLoader = try {
            (context as? ComponentCallbacks)?.get<ImageLoader>() ?: GlobalContext.get().get<ImageLoader>()
        } catch (e: IllegalStateException) {
            // Fallback: create a simple ImageLoader if Koin is not available
            ImageLoader.Builder(context).build()
        }
        val imageRequest = coil.request.ImageRequest.Builder(context)
            .data(imageUrl)
            .target(timelineImage)
            .apply {
                placeholder(R.drawable.generic_placeholder)
                error(R.drawable.generic_placeholder)
            }
            .crossfade(timelineImage !is com.google.android.material.imageview.ShapeableImageView)
            .build()

        imageLoader.enqueue(imageRequest)
        // trim() strips leading and trailing whitespace, so a title of "  News " shows as "News".
        timelineTitle.text = item.title.trim()
        timelineCaption.text = formatPublishedText(item.publishedAt, item.comments.count)

    }
}
