/*
 * Binds a content item into the image-with-title timeline layout. When setItem receives a non-null
 * item, bind loads the item's timeline image, sets the trimmed title and fills the caption through
 * the shared formatPublishedText.
 */
package app.timeline

import android.widget.ImageView
import android.widget.TextView
import app.extensions.loadImage
import be.joefm.app.R
import nl.teltetro.data.timeline.ContentItem
import app.ui.binding.TimelineNewsTitleOnImageBinding

class ContentTimelineHolder(
    binding: TimelineNewsTitleOnImageBinding
) : TimelineViewHolder<ContentItem>(binding.root) {

    val image: ImageView = binding.timelineImage
    val title: TextView = binding.timelineTitle
    val caption: TextView = binding.timelineCaption

    override fun bind(item: ContentItem) {
        // The same generic drawable is used both while the image loads and when loading fails.
        image.loadImage(item.images.timelineUrl) {
            placeholder(R.drawable.generic_placeholder)
            error(R.drawable.generic_placeholder)
        }
        title.text = item.title.trim()
        // The published time and comment count
        caption.text = formatPublishedText(item.publishedAt, item.comments.count)
    }
}
