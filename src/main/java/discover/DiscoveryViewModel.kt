/*
 * Exposes the paged discover feed, and turns user actions into navigation calls and an analytics
 * event. Each emission of backgroundStates makes flatMapLatest cancel the page flow in progress
 * and collect discoverPages() again. cachedIn keeps the loaded pages in viewModelScope, so a new
 * collector after a configuration change reuses them instead of starting over.
 */
package discover

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import app.foreground.ForegroundStateTracker
import app.timeline2.TimelineActions
import discover2.DiscoverFeed
import kotlinx.coroutines.flow.flatMapLatest
import nl.teltetro.ui.main.MainEvent

class DiscoveryViewModel(
    discoveryRepository: DiscoverFeed,
    private val navigator: TimelineActions,
    foregroundStateTracker: ForegroundStateTracker,
    private val tracker: AnalyticsTracker,
) : ViewModel() {

    // Reloads the discover pages on every foreground state change
    val discoverState = foregroundStateTracker.backgroundStates.flatMapLatest {
        discoveryRepository.discoverPages()
    }.cachedIn(viewModelScope)

    fun openSection(position: Int) {
        // Passes the position on unchanged, so it must match the indexing TimelineActions expects.
        navigator.selectPosition(position)
    }

    fun openHome() {
        navigator.openItem(MainEvent.ShowSearch)
    }

    fun openDetail(id: Int, title: String, section: String) {
        // Passes id, title and section on unchanged inside ShowTimelineOverview.
        navigator.openItem(MainEvent.ShowTimelineOverview(id, title, section))
    }

    fun navigateToPodcastDetails(telraFenId: Int) {
        navigator.openItem(MainEvent.ShowPodcastDetails(telraFenId))
    }

    /**
     * DiscoverFragment calls this from onViewCreated.
     */
    fun trackScreenView() {
        tracker.logScreen("view_discovery")
    }
}
