/*
 * Paging source that loads the comments of one item page by page. It flattens each comment
 * together with its replies and hides those the store reports as tagged. The string key is a
 * next-page link: its upto query parameter is passed to the api, and the response's
 * pagination.next becomes the following key.
 */
package comments

import android.net.Uri
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.network.ContentApi
import timber.log.Timber

class CommentsPagingSource(
    private val qApi: ContentApi,
    private val commentsStore: TaggedCommentsStore,
    private val itemId: Int,
) : PagingSource<String, CommentWithMediaState>() {

    override suspend fun load(
        params: LoadParams<String>
    ): LoadResult<String, CommentWithMediaState> {
        val key = params.key

        try {
            // On the first load the key is null, so upto is null; loadSize sets the limit.
            val result = qApi.getComments(itemId = itemId, limit = params.loadSize, upto = key?.let { Uri.parse(it).getQueryParameter("upto") })

            // Every comment is flattened together with its replies;
            // items contained in the comments store are left out.
            val flatCommentsWithReplies = result.comments
                .flatMap { commentItemResponse -> commentItemResponse.toCommentItems() }
                .filterNot { commentsStore.isTagged(it.comment.id) }

            // Tagged items are dropped after the fetch, so a page can hold fewer entries than
            // loadSize.
            return LoadResult.Page(
                data = flatCommentsWithReplies,
                prevKey = key,
                nextKey = result.pagination.next
            )
        } catch (e: Exception) {
            Timber.e(e, "An error occurred while retrieving comments $itemId")
            // Any exception is logged and returned as an error result, so the paging library shows
            // the error state.
            return LoadResult.Error(e)
        }
    }

    /**
     * Returning null makes every refresh start again from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, CommentWithMediaState>): String? = null
}
