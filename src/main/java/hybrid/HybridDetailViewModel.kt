package hybrid

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.favorites.FavoriteRepository
import data.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import nl.teltetro.data.timeline.TimelineItem
import io.reactivex.rxjava3.disposables.CompositeDisposable

class HybridDetailViewModel(
    private val favoriteRepo: FavoriteRepository
) : ViewModel() {

    /**
     * Cancelled and replaced on every setItem call, so only the newest item's favorite flow keeps
     * writing to isFavorite.
     */
    private var setItemJob: Job? = null
    /**
     * Holds the single add or remove request in flight; a newer toggle cancels the older one.
     */
    private var favoriteJob: Job? = null

    private val disposables = CompositeDisposable()
    private val detailEvent = MutableLiveData<Event<TimelineItem>>()
    private val currentItem = MutableLiveData<TimelineItem>()
    private val isFavorite = MutableLiveData<Boolean>()
    private val errorEvent = MutableLiveData<Event<Throwable>>()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Does nothing until setItem has supplied an item. On success isFavorite is not written here;
     * it changes only through the flow collected in setItem.
     */
    fun favoriteArticle(favorite: Boolean) {

        val item = currentItem.value ?: return
        favoriteJob?.cancel()

        favoriteJob = viewModelScope.launch {
            // A null exceptionOrNull means the repository call succeeded.
            val failure = (
                if (favorite) favoriteRepo.addFavorite(item.id.toLong())
                else favoriteRepo.removeFavorite(item.id.toLong())
            ).exceptionOrNull()

            if (failure != null) {
                // Writing the same value again notifies observers, so a view that already flipped
                // its toggle can return to the stored state.
                errorEvent.value = Event(failure)
                // Re-emit old state
                isFavorite.value = isFavorite.value
            }
        }
    }

    fun getError(): LiveData<Event<Throwable>> = errorEvent

    fun isFavorite(): LiveData<Boolean> = isFavorite

    fun getItem(): LiveData<TimelineItem> = currentItem

    fun setItem(item: TimelineItem) {
        // Set before the lookup starts, so favoriteArticle and openItemDetail act on the new item
        // right away.
        currentItem.value = item
        setItemJob?.cancel()
        setItemJob = viewModelScope.launch {
            favoriteRepo
                .isFavorite(item.id.toLong())
                .collect { isFavorite.value = it }
        }
    }

    fun openItemDetail() {
        // No event is sent while no item is set.
        currentItem.value?.let { detailEvent.value = Event(it) }
    }

    fun getDetailEvent(): LiveData<Event<TimelineItem>> = detailEvent
}
