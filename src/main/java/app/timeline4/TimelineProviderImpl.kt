/*
 * Builds a Paging Pager for a tag that loads 20 items per page and returns its flow. Each refresh
 * builds a new TimelinePagingSource with no initial items.
 */
package app.timeline4

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.timeline3.TimelineRepository
import kotlinx.coroutines.flow.Flow
import nl.teltetro.data.timeline.TimelineItem

class TimelineProviderImpl(
    private val timelineFetcher: TimelineRepository
) : TimelineProvider {

    override fun timelineForTag(tagId: Int): Flow<PagingData<TimelineItem>> {
        // The next page is requested once the user is within 10 items of the loaded end. With
        // placeholders off, unloaded items get no empty slots.
        val pagingConfig = PagingConfig(
            pageSize = 20,
            prefetchDistance = 10,
            enablePlaceholders = false,
            initialLoadSize = 20
        )
        val pager = Pager(
            config = pagingConfig,
            pagingSourceFactory = { TimelinePagingSource(tagId, timelineFetcher) }
        )
        return pager.flow
    }
}
