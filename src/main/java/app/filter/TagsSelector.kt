/*
 * Exposes a resource's tag list, so the view model's tags follow the resource for the current
 * selection.
 */
package app.filter

import androidx.lifecycle.LiveData
import app.timeline3.TimelinePagedResource
import nl.teltetro.data.timeline.Tag
import nl.teltetro.data.timeline.TimelineItem

object TagsSelector : (TimelinePagedResource<TimelineItem>) -> LiveData<List<Tag>> {
 override fun invoke(it: TimelinePagedResource<TimelineItem>): LiveData<List<Tag>> = it.tags
}
