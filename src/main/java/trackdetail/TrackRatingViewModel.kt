/*
 * Holds the shown track, its current rating and the outcome of the latest rating attempt as
 * LiveData. loadTrack must be called first: it stores the track and starts observing its rating.
 * rateTrack writes a rating, publishes success or an error wrapped in an Event, and then fetches
 * the rating again either way. All subscriptions share one CompositeDisposable that is cleared
 * with the ViewModel.
 */
package trackdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.rating.Rating
import app.rating.RatingRepository
import data.Event
import data.QResource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import logging.AppLogger
import nl.teltetro.data.track.Track

class TrackRatingViewModel(
    private val ratingRepository: RatingRepository,
) : ViewModel() {

    private val trackLiveData = MutableLiveData<Track>()
    private val ratingLiveData = MutableLiveData<Pair<Track, Rating?>?>()
    private val ratingStateLiveData = MutableLiveData<QResource<Event<Pair<Track, Rating?>>>>()
    private val disposables = CompositeDisposable()
    val track: LiveData<Track>
        get() = trackLiveData
    val rating: LiveData<Pair<Track, Rating?>?>
        get() = ratingLiveData
    val ratingState: LiveData<QResource<Event<Pair<Track, Rating?>>>>
        get() = ratingStateLiveData

    override fun onCleared() {
        // Disposes every subscription made by fetchRating and rateTrack, so none of them writes
        // LiveData afterwards.
        disposables.clear()
        super.onCleared()
    }

    fun loadTrack(track: Track) {
        trackLiveData.value = track
        fetchRating(track)
    }

    fun fetchRating(track: Track) {
        disposables += ratingRepository
            .observeRating(track)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each emission pairs the rating with the track it was requested for. A failure is
                // logged and posts null, which the fragment ignores.
                ratingLiveData.value = track to it
            }, {
                AppLogger.e(it, "Failed to fetch rating for $track")
                ratingLiveData.postValue(null)
            })
    }

    fun rateTrack(rating: Rating) {
        // Requires loadTrack to have set the track beforehand; otherwise the !! throws.
        val track = trackLiveData.value!!
        disposables += ratingRepository
            .setRating(track, rating)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ratingStateLiveData.value = QResource.success(Event(track to rating))
                fetchRating(track)
            }, {
                // Both outcomes carry the attempted track and rating. Both then refetch, so
                // ratingLiveData reflects what the repository holds.
                ratingStateLiveData.value = QResource.errorWithData(it, Event(track to rating))
                fetchRating(track)
            })
    }
}
