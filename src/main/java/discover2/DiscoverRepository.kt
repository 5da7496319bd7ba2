/*
 * Supplies paged discover items by passing the API and base URL to a DiscoveryPagingSource wrapped
 * in a Pager.
 */
package discover2

import app.network.ContentApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import discover.DiscoverItem
import kotlinx.coroutines.flow.Flow
import nl.teltetro.data.discover.DiscoveryPagingSource

class DiscoverRepository(
    private val api: ContentApi,
    private val baseUrl: String
) : DiscoverFeed {

    override fun discoverPages(): Flow<PagingData<DiscoverItem>> {
        // The factory builds a fresh paging source each time paging is invalidated, and pageSize 5
        // sets how many items each load requests.
        return Pager(
            config = PagingConfig(pageSize = 5),
            pagingSourceFactory = {
                DiscoveryPagingSource(
                    qApi = api,
                    baseUrl = baseUrl
                )
            }
        ).flow
    }

    companion object
}
