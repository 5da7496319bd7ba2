package app.timelinedetail

import androidx.paging.PageKeyedDataSource

// Serves the whole list as the initial page; there are no further pages.
class ListDataSource<T>(private val items: List<T>) : PageKeyedDataSource<String, T>() {
    /**
     * Answers with an empty list and a null key, so nothing precedes or follows the single page.
     */
    override fun m(params: d_2<String>, callback: a_2<String, T>) {
        callback.a(emptyList(), null)
    }

    override fun o(params: c_2<String>, callback: b_2<String, T>) {
        callback.b(items, null, null)
    }

    override fun k(params: d_2<String>, callback: a_2<String, T>) {
        callback.a(emptyList(), null)
    }
}
