package nl.teltetro.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.timeline2.TimelineActions
import data.Event
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.timeline.AudioClipItem
import nl.teltetro.data.timeline.TelraFenItem
import nl.teltetro.data.timeline.TimelineItem

class MainNavigator : TimelineActions {

    /**
     * Setting value must happen on the main thread, and only the latest event is kept for
     * observers.
     */
    private val mutableEvents: MutableLiveData<Event<MainEvent>> = MutableLiveData()

    override val timelineState: LiveData<Event<MainEvent>> = mutableEvents

    /**
     * The value is passed on as an telraFenId, not a list index.
     */
    override fun selectPosition(position: Int) {
        mutableEvents.value = Event(MainEvent.ShowPodcastDetails(position))
    }

    override fun onTimelineItemClick(item: TimelineItem) {
        when (item) {
            is AudioClipItem -> playClip(Clip.fromAudioClipItem(item))
            is TelraFenItem -> {
                // A show with a non-null telraFenId opens podcast details. Only a null id falls
                // through to the generic timeline item event.
                item.telraFenId?.let { showId ->
                    selectPosition(showId)
                } ?: openItem(MainEvent.ShowTimelineItem(item))
            }
            else -> openItem(MainEvent.ShowTimelineItem(item))
        }
    }

    override fun refresh() {
        // Refresh only opens the player; nothing is reloaded here.
        mutableEvents.value = Event(MainEvent.ShowPlayer)
    }

    override fun openItem(event: MainEvent) {
        mutableEvents.value = Event(event)
    }

    override fun playClip(clip: Clip) {
        // Opens the clip's details screen; playback is not started here.
        mutableEvents.value = Event(MainEvent.ShowClipDetails(clip))
    }
}
