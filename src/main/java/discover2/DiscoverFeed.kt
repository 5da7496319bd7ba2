/*
 * Declares a source that emits paged discover items as a Flow.
 */
package discover2

import androidx.paging.PagingData
import discover.DiscoverItem
import kotlinx.coroutines.flow.Flow

interface DiscoverFeed {
    fun discoverPages(): Flow<PagingData<DiscoverItem>>
}
