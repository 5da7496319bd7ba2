package app.timelinedetail

import androidx.paging.PageKeyedDataSource

// Serves the whole list as the initial page; there are no further pages.
class ListDataSource<T : Any>(private val items: List<T>) : PageKeyedDataSource<String, T>() {
    /**
     * Answers with an empty list and a null key, so nothing precedes or follows the single page.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, T>) {
        callback.onResult(emptyList(), null)
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, T>) {
        callback.onResult(items, null, null)
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, T>) {
        callback.onResult(emptyList(), null)
    }
}
