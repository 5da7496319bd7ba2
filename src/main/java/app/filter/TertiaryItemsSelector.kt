/*
 * Picks a resource's refresh state, which the view model exposes as tertiaryItems, following
 * whichever resource is current.
 */
package app.filter

import androidx.lifecycle.LiveData
import app.timeline3.TimelinePagedResource
import data.QResource
import nl.teltetro.data.timeline.TimelineItem

object TertiaryItemsSelector : (TimelinePagedResource<TimelineItem>) -> LiveData<QResource<Unit>> {
 override fun invoke(it: TimelinePagedResource<TimelineItem>): LiveData<QResource<Unit>> = it.refreshStateLiveData
}
