/*
 * Serves the discovery feed to the Android Paging library as pages of DiscoverItem, with String
 * URLs as page keys. A refresh asks ContentApi for the first page by offset and size, while append
 * and prepend fetch the URL that an earlier page gave as its next or previous key. toLoadResult
 * flattens each DiscoveryResponse into one header per tile group followed by that group's known
 * tiles, and builds cover URLs from baseUrl. Any failure is logged and returned as
 * LoadResult.Error, so Paging can show it and retry.
 */
package nl.teltetro.data.discover

import android.net.Uri
import timber.log.Timber
import app.network.ContentApi
import androidx.paging.PagingSource
import androidx.paging.PagingState
import discover.DiscoverItem

/**
 * baseUrl supplies the scheme and host for cover images; qApi supplies both the offset-based and
 * the URL-based fetches.
 */
class DiscoveryPagingSource(private val qApi: ContentApi, private val baseUrl: String) :
    PagingSource<String, DiscoverItem>() {

    companion object {}

    override suspend fun load(params: LoadParams<String>): LoadResult<String, DiscoverItem> {
        val key: String? = params.key
        val loadSize = params.loadSize

        // Refresh always starts at offset 0 and ignores params.key, which matches getRefreshKey
        // returning null.
        return when (params) {
            is LoadParams.Refresh -> {
                try {
                    val response = qApi.getDiscovery(0, loadSize)
                    response.toLoadResult()
                } catch (throwable: Throwable) {
                    // Logged at debug level only; the throwable is returned rather than rethrown,
                    // so the Paging UI gets an error state instead of a crash.
                    Timber.d(throwable)
                    LoadResult.Error(throwable)
                }
            }
            is LoadParams.Append, is LoadParams.Prepend -> {
                try {
                    // A null key means the earlier page reported nothing further in this
                    // direction, and an empty page with both keys null ends loading there.
                    if (key != null) {
                        // The key is the full URL taken from the server's pagination, so no offset
                        // is needed here.
                        val response = qApi.getDiscoveryByUrl(key)
                        response.toLoadResult()
                    } else {
                        LoadResult.Page(emptyList(), null, null)
                    }
                } catch (throwable: Throwable) {
                    Timber.d(throwable)
                    LoadResult.Error(throwable)
                }
            }
        }
    }

    override fun getRefreshKey(state: PagingState<String, DiscoverItem>): String? {
        // Returning null makes every refresh, including one after invalidation, restart at the
        // first page rather than near the current scroll position.
        return null
    }

    private fun DiscoveryResponse.toLoadResult(): LoadResult<String, DiscoverItem> {
        // Parsed once per response and reused for every tile's cover.
        val baseUri = Uri.parse(baseUrl)

        // Groups keep response order, each contributing its header and then its tiles; two groups
        // with 2 and 3 known tiles give a page of 1+2+1+3 = 7 items.
        val items =
            content.map { it.tileGroup }
                .map { tileGroup ->
                    val header = DiscoverItem.Header(uniqueKey = tileGroup.title, tileGroup.title)

                    val items =
                        tileGroup.tiles.mapNotNull {
                            val coverUrl = it.cover?.let { path ->
                                baseUri.buildUpon().path(path).build().toString()
                            }

                            when (it) {
                                is DiscoveryTile.TelraFen -> {
                                    // uniqueKey joins the group title and the id, so title Top and
                                    // id 42 give Top42, and the same item in two groups gets two
                                    // different keys.
                                    DiscoverItem.Tile(
                                        title = it.telraFen.title,
                                        uniqueKey = "${tileGroup.title}${it.telraFen.id}",
                                        id = it.telraFen.id,
                                        group = tileGroup.title,
                                        cover = coverUrl,
                                        isTelraFen = true,
                                        tileType = it.tileType
                                    )
                                }
                                is DiscoveryTile.List -> {
                                    DiscoverItem.Tile(
                                        title = it.list.name,
                                        uniqueKey = "${tileGroup.title}${it.list.id}",
                                        id = it.list.id,
                                        group = tileGroup.title,
                                        cover = coverUrl,
                                        isTelraFen = false,
                                        tileType = it.tileType
                                    )
                                }
                                is DiscoveryTile.UnknownTile -> {
                                    // Unknown tile types become null and mapNotNull drops them, so
                                    // a group can end up with only its header.
                                    null
                                }
                            }
                        }

                    listOf(header) + items
                }
                .flatten()

        // These keys come from the server and become params.key for the next Append or Prepend
        // load.
        return LoadResult.Page(
            data = items,
            prevKey = pagination.previousKey,
            nextKey = pagination.nextKey
        )
    }
}
