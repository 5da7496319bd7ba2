/*
 * Publishes the favorite track list as QResource states by combining the repository's
 * observeThumbsUp stream with an on-demand server sync. The stream delivers every list as success.
 * Each sync emits loading with the current data and then success or error, still carrying that
 * data. All writes reach the LiveData on the main thread, and every subscription is held in
 * disposables until onCleared.
 */
package favorites3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.rating.RatingRepository
import app.rating.storage.RatedTracksStorageModel
import data.QResource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class FavoriteTracksViewModel(
    private val ratingRepo: RatingRepository
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val stateLiveData = MutableLiveData<QResource<List<RatedTracksStorageModel>>>()

    val states: LiveData<QResource<List<RatedTracksStorageModel>>>
        get() = stateLiveData

    /**
     * Tracks are observed from construction, so states may already hold data before the first
     * observer attaches; opening the list syncs them with the server, as a refresh does.
     */
    init {
        subscribeToTracks()
        loadFavorites()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    private fun subscribeToTracks() {
        val disposable = ratingRepo.observeThumbsUp()
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { tracks -> stateLiveData.setValue(QResource.success(tracks)) },
                { error -> stateLiveData.setValue(QResource.errorWithData(error, stateLiveData.value?.data.orEmpty())) }
            )
        disposables.add(disposable)
    }

    fun loadFavorites() {
        val disposable = ratingRepo.syncRatedTracks()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { stateLiveData.setValue(QResource.loading(stateLiveData.value?.data)) }
            .subscribe(
                { stateLiveData.setValue(QResource.success(stateLiveData.value?.data.orEmpty())) },
                { error -> stateLiveData.setValue(QResource.errorWithData(error, stateLiveData.value?.data.orEmpty())) }
            )
        disposables.add(disposable)
    }
}
