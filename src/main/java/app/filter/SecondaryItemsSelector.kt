/*
 * Picks a resource's initial-loading state; the view model switchMaps to it as secondaryItems, so
 * it follows whichever tag is selected.
 */
package app.filter

import androidx.lifecycle.LiveData
import app.timeline3.TimelinePagedResource
import data.QResource
import nl.teltetro.data.timeline.TimelineItem

object SecondaryItemsSelector : (TimelinePagedResource<TimelineItem>) -> LiveData<QResource<Unit>> {
 override fun invoke(it: TimelinePagedResource<TimelineItem>): LiveData<QResource<Unit>> =
  it.initialLoadingStateLiveData
}
