/*
 * Builds the paged timeline resource for a selected tag, always in the mode given at construction.
 */
package app.filter

import app.timeline3.TimelinePagedResource
import app.timeline3.TimelineRepository2
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.ui.timeline.TimelineMode

class TimelineFetcher(
 private val timelineRepository: TimelineRepository2,
 private val mode: TimelineMode,
) : (PositionedTag) -> TimelinePagedResource<TimelineItem> {
 override fun invoke(positionedTag: PositionedTag): TimelinePagedResource<TimelineItem> {
  // Index 0 means unfiltered: both PositionedTag(tag, 0) and PositionedTag(null, 3) pass a null
  // tag id.
  val tagId = when {
   positionedTag.filterTag != null && positionedTag.index > 0 -> positionedTag.filterTag.id
   else -> null
  }
  return timelineRepository.pagedTimeline(mode, tagId)
 }
}
