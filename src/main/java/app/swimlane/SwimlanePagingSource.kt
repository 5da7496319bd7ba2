/*
 * Loads pages of swimlane responses keyed by page URL. A refresh fetches the home screen from
 * offset zero, and later loads fetch the URL given as key. Failures are logged and returned as an
 * error result.
 */
package app.swimlane

import androidx.paging.PagingSource
import androidx.paging.PagingState
import logging.AppLogger
import app.network.ContentApi
import nl.teltetro.data.swimlane.SwimlaneContentResponse

class SwimlanePagingSource(
    private val qApi: ContentApi,
) : PagingSource<String, SwimlaneContentResponse>() {

    companion object {}

    override suspend fun load(params: LoadParams<String>): LoadResult<String, SwimlaneContentResponse> {
        val currentUrl = params.key
        val loadSize = params.loadSize

        return try {
            val response = when {
                // A refresh ignores any key, so it always starts from the top with loadSize items.
                params is LoadParams.Refresh -> {
                    qApi.getHomeScreen(offset = 0, limit = loadSize)
                }

                currentUrl != null -> {
                    qApi.getSwimlaneByUrl(currentUrl)
                }

                else -> {
                    // A null key on append or prepend returns an empty page with both keys null,
                    // ending paging.
                    return LoadResult.Page(emptyList(), null, null)
                }
            }

            // The response's previous link becomes the next-page key, and its next link the key
            // for loading before.
            val nextKey: String? = response.screen.pagination.previous
            val prevKey: String? = response.screen.pagination.next


            LoadResult.Page(response.screen.content, nextKey, prevKey)
        } catch (e: Throwable) {
            AppLogger.d(e)
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<String, SwimlaneContentResponse>): String? {
        // Returning null means every refresh restarts at the home screen's first page.
        return null
    }
}
