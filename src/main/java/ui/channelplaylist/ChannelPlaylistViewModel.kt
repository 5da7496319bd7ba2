/*
 * Tracks a channel's current, upcoming and past tracks, plus a paged list of older tracks, and
 * marks each one liked when its rating is thumbs up. A coroutine started at construction feeds
 * each track-queue update into recentTracksState. When the current track changes, the old one is
 * pushed onto the front of the past tracks. Paged tracks whose small cover URL matches a past
 * track's cover art URL are dropped, and the rest are combined with ratings. Liking or unliking
 * writes a rating, and any failure becomes an ErrorState posted to errorState.
 */
package ui.channelplaylist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsTracker
import app.rating.Rating
import app.rating.RatingRepository
import data.Event
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx3.await
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import logging.AppLogger
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.track.Track
import nl.teltetro.data.track.TrackRepository
import playback2.StatefulTrack
import playback2.TrackQueue

class ChannelPlaylistViewModel(
    channelId: String,
    private val trackRepository: TrackRepository,
    private val ratingRepository: RatingRepository,
    private val tracker: AnalyticsTracker,
) : ViewModel() {

    private var disposable: Disposable = Disposable.disposed()

    private val ratings = ratingRepository.observeRatingsMap()

    private val recentTracksState = MutableStateFlow(RecentTracks())
    /**
     * Any emission of recent tracks or ratings recomputes isLiked, so a rating map {"A" to
     * THUMBS_UP} marks only selectorCode "A" as liked. Eagerly starts sharing at once, and the
     * list is empty until the first combined value.
     */
    val recentTracks = recentTracksState
        .combine(ratings) { recentTracks, ratingByCode ->
            recentTracks.items.map { it.copy(isLiked = ratingByCode[it.track.selectorCode] == Rating.THUMBS_UP) }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Map of past tracks, keyed by their cover art URL. Used to dedup live and past tracks. */
    private val pastTracks = recentTracksState.map { it.items.associateBy { sT -> sT.coverArtUrl } }
    /**
     * cachedIn comes before both combines, so a change to past tracks or ratings re-filters and
     * re-maps the cached pages without reloading them from the pager.
     */
    val pastTrackPages = trackRepository
        .createPager(channelId)
        .cachedIn(viewModelScope)
        .combine(pastTracks) { pages, pastTracks ->
            pages.filter { track -> pastTracks.containsKey(track.coverUrlSmall).not() }
        }
        .combine(ratings) { pages, ratingByCode ->
            pages.map { track ->
                StatefulTrack(
                    track = track,
                    isLiked = ratingByCode[track.selectorCode] == Rating.THUMBS_UP,
                )
            }
        }

    private val mutableErrorState = MutableLiveData<Event<ErrorState>>()
    val errorState: LiveData<Event<ErrorState>> = mutableErrorState

    init {
        observeTrackChanges(channelId)
    }

    fun logViewPlaylist() {
        tracker.logEvent(eventName = "view_playlist")
    }

    private fun observeTrackChanges(channelId: String) {
        // Runs in viewModelScope, so it stops when the ViewModel is cleared. catch only logs, and
        // after an error the flow completes, so no further queue updates arrive.
        viewModelScope.launch {
            trackRepository
                .observeTracks(channelId)
                .asFlow()
                .catch { error ->
                    AppLogger.e(error, "Error while monitoring track changes for channel $channelId")
                }
                .collect { newTrackQueue ->
                    recentTracksState.value = recentTracksState.value.prependCurrentTrack(newTrackQueue)
                }
        }
    }

    // When the queue moves on, the former current track becomes the newest past track.
    private fun RecentTracks.prependCurrentTrack(trackQueue: TrackQueue): RecentTracks {
        val currentTrack = currentTrack
        val pastTracks = previousTracks.toMutableList()
        // Example: current A, previous [B], new queue current C gives previous [A, B] and current
        // C. If the queue still has A, or there was no current track, previous stays as it was.
        if (currentTrack != trackQueue.currentTrack && currentTrack != null) {
            pastTracks.add(index = 0, currentTrack)
        }

        // The upcoming track is always replaced by the new queue's value.
        return RecentTracks(
            currentTrack = trackQueue.currentTrack,
            upcomingTrack = trackQueue.upcomingTrack,
            previousTracks = pastTracks,
        )
    }

    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }

    fun onTrackLike(track: Track, like: Boolean) {
        viewModelScope.launch {
            try {
                // Unliking clears the rating to NONE instead of setting a negative rating.
                val newRating = if (like) Rating.THUMBS_UP else Rating.NONE
                ratingRepository.setRating(track, newRating).await()
            } catch (error: Exception) {
                // await rethrows the rating call's error here, so a failed write turns into an
                // ErrorState.
                publishError(error)
            }
        }
    }

    private fun publishError(exception: Exception) {
        // Matches by equality against those two values; any other exception maps to GenericError.
        val state = when (exception) {
            NotSignedInException -> ErrorState.NotSignedIn
            NoNetworkException -> ErrorState.NoNetwork
            else -> ErrorState.GenericError
        }

        // postValue delivers on the main thread. If it is posted twice before delivery, only the
        // latest state is seen.
        mutableErrorState.postValue(Event(state))
    }
}
