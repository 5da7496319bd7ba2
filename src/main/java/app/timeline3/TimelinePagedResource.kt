package app.timeline3

import androidx.lifecycle.LiveData
import data.QResource
import androidx.paging.PagedList
import nl.teltetro.data.timeline.Tag

/**
 * Holds one paged timeline with its state streams. Refresh, retry and invalidate act on whichever
 * source backs the current list.
 */
data class TimelinePagedResource<T : Any>(

	// Paginated results.
	val pagedListLiveData: LiveData<PagedList<T>>,

	// Loading results for initial loading.
	val initialLoadingStateLiveData: LiveData<QResource<Unit>>,

	// Loading results for refresh.
	val refreshStateLiveData: LiveData<QResource<Unit>>,

	// Loading results for loading more (paging).
	val loadMoreStateLiveData: LiveData<QResource<Unit>>,

	// LiveData for Tags.
	val tags: LiveData<List<Tag>>,

	// Refreshes the currently loaded call.
	val refresh: () -> Unit,

	// Retries the pending request.
	val retry: () -> Unit,

	// Invalidates the datasource.
	val invalidate: () -> (Unit)

)
