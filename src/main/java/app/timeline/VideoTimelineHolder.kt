/*
 * Binds a video item into the video timeline layout. It fills the image, the trimmed title and the
 * caption of date and comments as the other holders do, and also shows the video's duration.
 */
package app.timeline

import android.widget.ImageView
import android.widget.TextView
import app.extensions.formatSecondsLong
import app.extensions.loadImage
import be.joefm.app.R
import nl.teltetro.data.timeline.VideoItem
import app.ui.binding.TimelineItemVideoBinding

class VideoTimelineHolder(
    binding: TimelineItemVideoBinding
) : TimelineViewHolder<VideoItem>(binding.root) {

    val image: ImageView = binding.timelineImage
    val title: TextView = binding.timelineTitle
    val caption: TextView = binding.timelineCaption
    val duration: TextView = binding.videoDuration

    override fun bind(item: VideoItem) {
        image.loadImage(item.images.timelineUrl) {
            placeholder(R.drawable.generic_placeholder)
            error(R.drawable.generic_placeholder)
        }
        title.text = item.title.trim()
        // The published time and comment count
        caption.text = formatPublishedText(item.publishedAt, item.comments.count)
        // Duration
        val formattedDuration = formatSecondsLong(item.video.duration)
        duration.text = formattedDuration
    }
}
