/*
 * Binds a story item into the video timeline layout, filling the image, the trimmed title and the
 * caption of date and comments the way the content holder does.
 */
package app.timeline

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.extensions.loadImage
import be.joefm.app.R
import nl.teltetro.data.timeline.StoryItem
import app.ui.binding.TimelineItemVideoBinding

class StoryTimelineHolder(
    binding: TimelineItemVideoBinding
) : TimelineViewHolder<StoryItem>(binding.root) {

    val image: ImageView = binding.timelineImage
    val title: TextView = binding.timelineTitle
    val caption: TextView = binding.timelineCaption
    val duration: TextView = binding.videoDuration

    override fun bind(item: StoryItem) {
        // Hide the duration field
        duration.visibility = View.GONE
        image.loadImage(item.images.timelineUrl) {
            placeholder(R.drawable.generic_placeholder)
            error(R.drawable.generic_placeholder)
        }
        title.text = item.title.trim()
        // The published time and comment count
        caption.text = formatPublishedText(item.publishedAt, item.comments.count)
    }

}
