/*
 * Bundles a header stream with the LiveData streams and callbacks of one paged list: the list,
 * three load-state streams for the first load, refresh and load-more, a counter stream, and
 * refresh, retry and invalidate actions. Only the header, list, first-load and load-more streams
 * and retry are public. The refresh state, counter, refresh and invalidate stay private, yet they
 * still take part in equals, hashCode and toString.
 */
package data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

/**
 * A convenience class that contains LiveData holding object of type PagedList<T>,
 * as well as lots of other LiveData holding system information on the PagedList items.
 */
class HeaderPagedResource<T : Any, Header>(
    val headerLiveData: LiveData<Header>,
    val pagedListLiveData: LiveData<PagedList<T>>,
    val initialLoadingStateLiveData: LiveData<QResource<*>>,
    private val refreshStateLiveData: LiveData<QResource<*>>,
    val loadMoreStateLiveData: LiveData<QResource<*>>,
    private val counter: LiveData<Int> = MutableLiveData(),
    private val refresh: () -> Unit,
    val retry: () -> Unit,
    private val invalidate: () -> Unit
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Both type arguments are erased, so wrappers with different element or header types can
        // still be equal.
        if (other !is HeaderPagedResource<*, *>) return false

        // All nine properties must match by their own equals, the private ones and the callback
        // functions included.
        return headerLiveData == other.headerLiveData &&
                pagedListLiveData == other.pagedListLiveData &&
                initialLoadingStateLiveData == other.initialLoadingStateLiveData &&
                refreshStateLiveData == other.refreshStateLiveData &&
                loadMoreStateLiveData == other.loadMoreStateLiveData &&
                counter == other.counter &&
                refresh == other.refresh &&
                retry == other.retry &&
                invalidate == other.invalidate
    }

    /**
     * Folds the nine properties in the same order as equals, with multiplier 31.
     */
    override fun hashCode(): Int {
        var result = headerLiveData.hashCode()
        result = 31 * result + pagedListLiveData.hashCode()
        result = 31 * result + initialLoadingStateLiveData.hashCode()
        result = 31 * result + refreshStateLiveData.hashCode()
        result = 31 * result + loadMoreStateLiveData.hashCode()
        result = 31 * result + counter.hashCode()
        result = 31 * result + refresh.hashCode()
        result = 31 * result + retry.hashCode()
        result = 31 * result + invalidate.hashCode()
        return result
    }

    override fun toString(): String {
        return "QHeaderPagedResource(" +
                "headerLiveData=$headerLiveData, " +
                "pagedListLiveData=$pagedListLiveData, " +
                "initialLoadingStateLiveData=$initialLoadingStateLiveData, " +
                "refreshStateLiveData=$refreshStateLiveData, " +
                "loadMoreStateLiveData=$loadMoreStateLiveData, " +
                "counter=$counter, " +
                "refresh=$refresh, " +
                "retry=$retry, " +
                "invalidate=$invalidate" +
                ")"
    }

}
