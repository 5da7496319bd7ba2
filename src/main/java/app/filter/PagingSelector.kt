/*
 * Extracts the paged list LiveData from a timeline resource, so the view model can switchMap to
 * the current page stream.
 */
package app.filter

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import app.timeline3.TimelinePagedResource
import nl.teltetro.data.timeline.TimelineItem

object PagingSelector : (TimelinePagedResource<TimelineItem>) -> LiveData<PagedList<TimelineItem>> {
 override fun invoke(it: TimelinePagedResource<TimelineItem>): LiveData<PagedList<TimelineItem>> = it.pagedListLiveData
}
