/*
 * Contract for getting one tag's timeline as a stream of paged items.
 */
package app.timeline4

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import nl.teltetro.data.timeline.TimelineItem

interface TimelineProvider {
    fun timelineForTag(tagId: Int): Flow<PagingData<TimelineItem>>
}
