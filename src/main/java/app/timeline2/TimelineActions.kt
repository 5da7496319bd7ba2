/*
 * Declares the timeline operations that implementers must provide, along with timelineState, a
 * LiveData of MainEvent values wrapped in Event that callers can observe.
 */
package app.timeline2

import androidx.lifecycle.LiveData
import data.Event
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.ui.main.MainEvent

interface TimelineActions {

    val timelineState: LiveData<Event<MainEvent>>

    fun refresh()

    fun playClip(clip: Clip)

    fun selectPosition(position: Int)

    fun onTimelineItemClick(item: TimelineItem)

    fun openItem(data: MainEvent)
}
