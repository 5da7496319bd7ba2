/*
 * Keeps one selected timeline item and exposes its state to the UI as LiveData. selectItem or
 * selectItemById sets currentItem and calls refresh, which loads the item's details through an Rx
 * stream into timeline and collects its favorite flag from a coroutine flow into favoriteState.
 * pagedItems derives a paged list from the related items of each timeline value. Share requests,
 * item-open requests and favorite errors go out wrapped in Event. Rx subscriptions are cleared in
 * onCleared, while coroutine jobs run in viewModelScope.
 */
package app.timelinedetail

import androidx.lifecycle.switchMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.favorites.FavoriteRepository
import app.timeline3.TimelineRepository2

import data.Event
import data.QResource as Resource

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import logging.AppLogger

import nl.teltetro.data.timeline.TimelineItem

import io.reactivex.rxjava3.disposables.CompositeDisposable

import androidx.paging.PagedList
import androidx.paging.LivePagedListBuilder
import androidx.paging.DataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy

class TimelineDetailViewModel(
    private val timelineRepo: TimelineRepository2,
    private val favoriteRepo: FavoriteRepository
): ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Holds only the current detail load, so refresh can drop the previous load without touching
     * other subscriptions.
     */
    private val refreshDisposables = CompositeDisposable()

    private val timelineLiveData = MutableLiveData<Resource<TimelineItem>>()
    private val favoriteStateLiveData = MutableLiveData<Boolean>()
    private val errorsLiveData = MutableLiveData<Event<Throwable>>()
    private val shareEventsLiveData = MutableLiveData<Event<ShareEvent>>()
    private val openItemLiveData = MutableLiveData<Event<TimelineItem>>() // Emits the new TimelineItem

    var currentItem: TimelineItem? = null
        private set

    private var refreshJob: Job? = null
    private var favoriteJob: Job? = null

    val errors: LiveData<Event<Throwable>> = errorsLiveData
    val favoriteState: LiveData<Boolean> = favoriteStateLiveData
    val timeline: LiveData<Resource<TimelineItem>> = timelineLiveData
    val shareEvents: LiveData<Event<ShareEvent>> = shareEventsLiveData
    val openItemEvents: LiveData<Event<TimelineItem>> = openItemLiveData
    /**
     * Each read of this property builds a new switchMap, so an observer should read it once and
     * keep the result.
     */
    val pagedItems: LiveData<PagedList<TimelineItem>>
        get() {
            return timelineLiveData.switchMap { resource ->
                val items = resource.data?.relatedItems ?: emptyList()
                if (items.isEmpty()) {
                    // With no related items, this emits null instead of an empty PagedList, so
                    // observers receive a null list.
                    MutableLiveData<PagedList<TimelineItem>>().apply { setValue(null) }
                } else {
                    LivePagedListBuilder(
                        object : DataSource.Factory<String, TimelineItem>() {
                            override fun create(): DataSource<String, TimelineItem> {
                                return ListDataSource(items)
                            }
                        },
                        items.size
                    ).build()
                }
            }
        }

    fun openItem(item: TimelineItem) {
        openItemLiveData.setValue(Event(item))
    }

    fun refresh() {
        val unloadedItem = currentItem
        // Cannot refresh unless we have an item with an id
        if (unloadedItem == null) {
            // Without a selected item, refresh emits an error and starts no load or favorite
            // observation.
            timelineLiveData.setValue(Resource.error(UnsupportedOperationException("Cannot refresh unloadedItem with null id")))
            return
        }

        // Disposes of any earlier load, so a late result for a previously selected item cannot
        // overwrite this one.
        refreshDisposables.clear()

        // The loading state carries the selected item, so the UI has data to show while details
        // load.
        timelineLiveData.setValue(Resource.loading(unloadedItem))
        val liveDisposable =
            timelineRepo.loadItem(unloadedItem.id)
                .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            { throwable ->
                AppLogger.e(throwable, "Failed to get timeline details for itemId: ${unloadedItem.id}")
                timelineLiveData.setValue(Resource.error(throwable))
            }, { timelineItem ->
                timelineLiveData.setValue(Resource.success(timelineItem))
            })
        refreshDisposables.add(liveDisposable)

        // Stops collecting the previous item's favorite flow; otherwise two flows would both write
        // favoriteState.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            // Collection runs until the job is cancelled by the next refresh or by viewModelScope.
            favoriteRepo.isFavorite(unloadedItem.id.toLong()).collect { newValue ->
                favoriteStateLiveData.setValue(newValue)
            }
        }
    }

    fun selectItem(item: TimelineItem) {
        // Reselecting the same id does nothing; call refresh directly to reload.
        if (currentItem?.id == item.id) {
            return
        }
        currentItem = item
        refresh()
    }

    fun shareArticle(appName: String) {
        // Sharing does nothing until timeline holds data.
        val timelineItem = timelineLiveData.value?.data ?: return
        val subject = timelineItem.title ?: appName
        // The item's url is appended to the host with no separator added.
        val url = "https://www.radio.example${timelineItem.url}"
        shareEventsLiveData.setValue(Event(ShareEvent(subject, url)))
    }

    override fun onCleared() {
        disposables.clear()
        refreshDisposables.clear()
        super.onCleared()
    }

    fun favoriteArticle(value: Boolean) {
        val itemId = this.currentItem?.id ?: return
        // Cancels any unfinished add or remove before starting the new one.
        favoriteJob?.cancel()
        favoriteJob = viewModelScope.launch {
            (if (value) {
                favoriteRepo.addFavorite(itemId.toLong())
            } else {
                favoriteRepo.removeFavorite(itemId.toLong())
            }).onFailure {
                errorsLiveData.setValue(Event(it))
                // Setting the unchanged value notifies observers again, so a toggle showing the
                // failed choice can return to the stored state.
                favoriteStateLiveData.setValue(favoriteStateLiveData.value)
            }
        }
    }

    /**
     * Selects the related item with the given id, if the loaded item has one.
     */
    fun selectItemById(id: Int) {
        if (currentItem?.id == id) {
            return
        }
        // Searches only the related items of the loaded data; with no data or no match, nothing is
        // selected.
        val item = timelineLiveData.value?.data?.relatedItems
            ?.firstOrNull { it.id == id }
            ?: return
        selectItem(item)
    }
}
