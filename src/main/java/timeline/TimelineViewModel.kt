/*
 * Exposes a paged timeline that is rebuilt whenever the filter tag changes, and turns item clicks
 * into one-shot navigation events. setFilter must be called first: until mutableFilter holds a
 * tag, timeline has no value, so the paging and network-state streams emit nothing and the page
 * calls do nothing. Each state stream uses switchMap to follow whichever paged resource the
 * current tag produced.
 */
package timeline

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import data.Event
import data.NetworkState
import androidx.paging.PagedList
import logging.AppLogger
import nl.teltetro.data.timeline.HybridDetailItem
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.data.timeline.SocialItem
import nl.teltetro.data.timeline.Tag
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.ui.timeline.TimelineMode
import app.timeline3.TimelinePagedResource
import app.timeline3.TimelineRepository2
import io.reactivex.rxjava3.disposables.CompositeDisposable

class TimelineViewModel(
    private val timelineRepository: TimelineRepository2
) : ViewModel() {

    private val disposables = CompositeDisposable()

    val linkClicks: LiveData<Event<String>> get() = mutableLinkClicks
    private val mutableLinkClicks = MutableLiveData<Event<String>>()

    val hybridDetailClicks: LiveData<Event<HybridDetailItem>>
        get() = mutableHybridDetailClicks
    private val mutableHybridDetailClicks = MutableLiveData<Event<HybridDetailItem>>()

    val itemClicks: LiveData<Event<TimelineItem>> get() = mutableItemClicks
    private val mutableItemClicks = MutableLiveData<Event<TimelineItem>>()

    val filter: LiveData<Tag> get() = mutableFilter
    private val mutableFilter = MutableLiveData<Tag>()

    /**
     * map calls pagedTimeline for each new tag, always in TIMELINE mode; for example, setting a
     * tag with id 5 yields a fresh resource for id 5 that replaces the previous one.
     */
    private val timeline: LiveData<TimelinePagedResource<TimelineItem>> =
        mutableFilter.map { tag: Tag -> timelineRepository.pagedTimeline(TimelineMode.TIMELINE, tag.id) }

    val nextState: LiveData<NetworkState> get() = timeline.switchMap { it.loadMoreStateLiveData }
    val previousState: LiveData<NetworkState> get() = timeline.switchMap { it.initialLoadingStateLiveData }
    val shareState: LiveData<NetworkState> get() = timeline.switchMap { it.refreshStateLiveData }
    val pagingState: LiveData<PagedList<TimelineItem>> get() = timeline.switchMap { it.pagedListLiveData }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun onItemClick(item: TimelineItem) {
        // Items of no listed type fall through to the generic itemClicks event; a SocialItem whose
        // url is null emits nothing, and MGPItem and HybridItem clicks are only logged.
        when (item) {
            is MGPItem -> AppLogger.log("MGPItem click ignored")
            is SocialItem -> item.social.url?.let { mutableLinkClicks.value = Event(it) }
            is HybridItem -> AppLogger.log("HybridItem click ignored")
            is HybridDetailItem -> mutableHybridDetailClicks.value = Event(item)
            else -> mutableItemClicks.value = Event(item)
        }
    }

    fun onNextPage() {
        // Calls the current resource's refresh callback; nothing happens before a filter is set or
        // when refresh is null.
        timeline.value?.refresh?.invoke()
    }

    fun onPreviousPage() {
        // Calls the current resource's retry callback, with the same no-op cases as onNextPage.
        timeline.value?.retry?.invoke()
    }

    fun setFilter(filter: Tag) {
        // Setting an equal tag again returns early, so map does not run and the current paged
        // resource is kept rather than rebuilt.
        if (mutableFilter.value == filter) return
        mutableFilter.value = filter
    }
}
