package favorites3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.rating.RatingRepository
import app.rating.storage.RatedTracksStorageModel
import data.QResource
import io.reactivex.rxjava3.disposables.CompositeDisposable

class FavoriteTracksViewModel(
    private val ratingRepo: RatingRepository
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val stateLiveData = MutableLiveData<QResource<List<RatedTracksStorageModel>>>()

    val states: LiveData<QResource<List<RatedTracksStorageModel>>>
        get() = stateLiveData

    /**
     * Tracks are observed from construction, so states may already hold data before the first
     * observer attaches.
     */
    init {
        subscribeToTracks()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.e()
    }

    private fun subscribeToTracks() {
        val disposable = ratingRepo.observeThumbsUp()
            .c0(on.a_2.c())
            .q()
            .O(qm.a_2.b())
            .X(
                { tracks -> stateLiveData.p(QResource.success(tracks)) },
                { error -> stateLiveData.p(QResource.errorWithData(error, stateLiveData.value?.data)) }
            )
        nn.a_2.a(disposables, disposable)
    }

    fun loadFavorites() {
        val disposable = ratingRepo.syncRatedTracks()
            .t(on.a_2.c())
            .m(qm.a_2.b())
            .i { stateLiveData.p(QResource.loading(stateLiveData.value?.data)) }
            .r(
                { stateLiveData.p(QResource.success(stateLiveData.value?.data.orEmpty())) },
                { error -> stateLiveData.p(QResource.errorWithData(error, stateLiveData.value?.data)) }
            )
        nn.a_2.a(disposables, disposable)
    }
}
