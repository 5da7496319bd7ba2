/*
 * Backs the podcast details screen. At construction it builds one paged clip resource for the
 * given id and exposes its header, pages and loading states as LiveData. It also maps the player's
 * current clip into a playback state. Clicking a clip navigates to play it, while the play action
 * queues it next in the player.
 */
package app.channels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import analytics.AnalyticsTracker
import app.media2.MediaSelection
import app.ondemand.toOnDemandItemFromClip
import app.player.PlayerManager
import app.podcast.ClipPagerFactory
import app.timeline2.TimelineActions
import nornenor.toNorneNorState
import data.HeaderPagedResource
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.listen.local.Podcast

class PodcastDetailsViewModel(
    telraFenId: Int,
    listenRepository: ClipPagerFactory,
    private val navigator: TimelineActions,
    private val tracker: AnalyticsTracker,
    private val playerManager: PlayerManager
) : ViewModel() {

    /**
     * Created once per view model, so every exposed stream and retry share this one pager.
     */
    private val repository: HeaderPagedResource<Clip, Podcast> = listenRepository.createClipPager(telraFenId)

    val podcast: LiveData<Podcast> = repository.headerLiveData
    val clips = repository.pagedListLiveData
    val loadingInitialState = repository.initialLoadingStateLiveData
    val loadingAfterState = repository.loadMoreStateLiveData

    /**
     * filterNotNull emits nothing while no clip is current, so observers keep the last state they
     * received.
     */
    val norneNorState = playerManager.currentClipFlow
        .filterNotNull()
        .map { it.toNorneNorState() }
        .asLiveData()

    fun onClipClicked(clip: Clip) {
        navigator.playClip(clip)
    }

    fun onPlayClip(clip: Clip) {
        // The clip is turned into an on-demand audio selection and queued with playNext, unlike
        // onClipClicked, which navigates.
        val selection = MediaSelection.OnDemandAudio(onDemandItem = clip.toOnDemandItemFromClip())
        playerManager.playNext(selection)
    }

    fun retry() {
        repository.retry()
    }

    fun trackScreenView() {
        tracker.logScreen("view_podcast_detail")
    }
}
