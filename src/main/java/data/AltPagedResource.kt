/*
 * Bundles the LiveData streams and callbacks of one paged list: the list itself, three load-state
 * streams for the first load, refresh and load-more, a counter stream, and refresh, retry and
 * invalidate actions. Instances compare, hash and print by all eight constructor values. Two
 * wrappers are equal only when every one of their streams and callbacks is equal by its own
 * equals.
 */
package data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

/**
 * A convenience class that contains LiveData holding object of type PagedList<T>,
 * as well as lots of other LiveData holding system information on the PagedList items.
 */
class AltPagedResource<T : Any>(
    val pagedListLiveData: LiveData<PagedList<T>>,
    val initialLoadingStateLiveData: LiveData<QResource<Unit>>,
    val refreshStateLiveData: LiveData<QResource<Unit>>,
    val loadMoreStateLiveData: LiveData<QResource<Unit>>,
    private val counter: LiveData<Int> = MutableLiveData(),
    val refresh: () -> Unit,
    val retry: () -> Unit,
    val invalidate: () -> Unit
) {

    /**
     * Identical references match at once. Otherwise a wrapper of any element type qualifies, since
     * the type argument is erased at runtime.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AltPagedResource<*>) return false

        // Each property is compared with its own equals, the callback functions included, and all
        // eight must match.
        return pagedListLiveData == other.pagedListLiveData &&
            initialLoadingStateLiveData == other.initialLoadingStateLiveData &&
            refreshStateLiveData == other.refreshStateLiveData &&
            loadMoreStateLiveData == other.loadMoreStateLiveData &&
            counter == other.counter &&
            refresh == other.refresh &&
            retry == other.retry &&
            invalidate == other.invalidate
    }

    /**
     * Folds the same eight properties as equals, in declaration order, with multiplier 31, so
     * equal wrappers always hash equally.
     */
    override fun hashCode(): Int {
        var result = pagedListLiveData.hashCode()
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
        return "QAltPagedResource(" +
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
