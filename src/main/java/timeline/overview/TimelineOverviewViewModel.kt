/*
 * Supplies the timeline overview screen with a paged list of timeline items for one tag, and
 * forwards user actions to the navigator. Clicks pass the item itself, URIs are wrapped as a
 * web-URL main event, and screen tracking logs a fixed screen name.
 */
package timeline.overview

import android.net.Uri
import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.timeline2.TimelineActions
import app.timeline4.TimelineProvider
import kotlinx.coroutines.flow.Flow
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.ui.main.MainEvent

/**
 * The ViewModel used in [TimelineOverviewScreen].
 */
class TimelineOverviewViewModel(
    tagId: Int,
    timelineOverviewRepository: TimelineProvider,
    private val navigator: TimelineActions,
    private val tracker: AnalyticsTracker
) : ViewModel() {

    /**
     * Created once per view model and cached in viewModelScope, so every collector shares the same
     * pages until the view model is cleared.
     */
    val timelineItems: Flow<PagingData<TimelineItem>> = timelineOverviewRepository.timelineForTag(tagId)
        .cachedIn(viewModelScope)

    fun navigateToDetail(timelineItem: TimelineItem) {
        navigator.onTimelineItemClick(timelineItem)
    }

    fun openUri(uri: Uri) {
        navigator.openItem(MainEvent.ShowWebUrl(uri))
    }

    fun trackHomeDetailView() {
        tracker.logScreen("view_home_detail")
    }
}
