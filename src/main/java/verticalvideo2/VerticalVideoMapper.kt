/*
 * Converts a timeline story into a VerticalVideo and a VerticalVideo into a Media3 item for
 * playback.
 */
package verticalvideo2

import androidx.media3.common.MediaItem
import nl.teltetro.data.timeline.StoryItem

/**
 * Throws if story.streams is null or empty, because the first stream gives the video URL. A
 * missing favorites count becomes zero.
 */
fun StoryItem.toVerticalVideo() = VerticalVideo(
    id = id,
    url = label.orEmpty(),
    videoUrl = story.streams!!.first().url,
    commentsAllowed = commentsAllowed,
    title = title,
    rawDescription = story.description.orEmpty(),
    coverImageUrl = images.timelineUrl,
    likesCount = favorites?.count ?: 0,
    commentsCount = priority,
    nextVideoId = story.stories?.nextId,
    previousVideoId = story.stories?.previousId,
)

/**
 * The media id is the numeric video id as text.
 */
fun VerticalVideo.toMediaItem(): MediaItem {
    return MediaItem.Builder()
        .setMediaId(id.toString())
        .setUri(videoUrl)
        .build()
}
