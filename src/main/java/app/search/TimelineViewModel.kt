/*
 * Backs a timeline search screen: it streams search suggestions from the repository, runs trimmed
 * searches whose paged results and load states are exposed as LiveData, and routes item taps to
 * separate click events by item type. Each search replaces the AltPagedResource in mutableResults,
 * and the switchMap properties follow the newest one. The suggestion subscription starts in init
 * and is disposed in onCleared.
 */
package app.search

import android.app.Activity
import analytics.AnalyticsTracker
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import app.timeline3.TimelineRepository2
import logging.AppLogger
import app.drawer.DrawerState as PlayerState
import playerstate.PlayerStateLiveData
import data.AltPagedResource
import data.Event
import data.QResource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import nl.teltetro.data.timeline.HybridDetailItem
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.data.timeline.SocialItem
import nl.teltetro.data.timeline.TimelineItem

class TimelineViewModel(
    private val timelineRepository: TimelineRepository2,
    private val analyticsTracker: AnalyticsTracker,
) : ViewModel() {

    /**
     * Starts already disposed so fetchSearchSuggestions can dispose it unconditionally before
     * subscribing.
     */
    private var disposable: Disposable = Disposable.disposed()

    private val mutableSuggestions = MutableLiveData<QResource<List<String>>>()
    val suggestions: LiveData<QResource<List<String>>> = mutableSuggestions

    private val mutableResults = MutableLiveData<AltPagedResource<TimelineItem>>()
    /**
     * Each new search swaps these four sources to the newest result's LiveData; before the first
     * search they emit nothing.
     */
    val items = mutableResults.switchMap { it.pagedListLiveData }
    val loadState = mutableResults.switchMap { it.initialLoadingStateLiveData }
    val appendState = mutableResults.switchMap { it.loadMoreStateLiveData }
    val prependState = mutableResults.switchMap { it.refreshStateLiveData }

    private val mutableSearchActive = MutableLiveData(true)
    /**
     * distinctUntilChanged keeps repeated search or activateSearch calls from re-emitting the same
     * flag.
     */
    val searchActive: LiveData<Boolean> = mutableSearchActive.distinctUntilChanged()

    private val mutableItemClicks = MutableLiveData<Event<TimelineItem>>()
    val itemClicks: LiveData<Event<TimelineItem>> = mutableItemClicks

    private val mutableHybridDetailClicks = MutableLiveData<Event<HybridDetailItem>>()
    val hybridDetailClicks: LiveData<Event<HybridDetailItem>> = mutableHybridDetailClicks

    private val mutableSocialClicks = MutableLiveData<Event<String>>()
    val socialClicks: LiveData<Event<String>> = mutableSocialClicks

    init {
        fetchSearchSuggestions()
    }

    fun createPlayerState(activity: Activity): LiveData<PlayerState> {
        // Returns a new instance on every call; nothing is cached in the view model.
        return PlayerStateLiveData(activity)
    }

    private fun fetchSearchSuggestions() {
        disposable.dispose()
        // Results arrive on the main thread so the LiveData value setters can be used; an error is
        // logged and published as QResource.error, which ends this subscription.
        disposable = timelineRepository
            .observeSuggestions()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    AppLogger.error("Error while fetching search suggestions : ")
                    mutableSuggestions.value = QResource.error(it)
                },
                onNext = {
                    mutableSuggestions.value = QResource.success(it)
                }
            )
    }

    fun onItemClick(item: TimelineItem) {
        // Checks run in this order and the first matching type wins; MGPItem and HybridItem taps
        // are only logged, and a SocialItem without a URL emits nothing.
        if (item is MGPItem) {
            AppLogger.debug("MGPItem click ignored")
        } else if (item is SocialItem) {
            item.social.url?.let {
                mutableSocialClicks.value = Event(it)
            }
        } else if (item is HybridItem) {
            AppLogger.debug("HybridItem click ignored")
        }
        else if (item is HybridDetailItem) {
            mutableHybridDetailClicks.value = Event(item)
        } else {
            mutableItemClicks.value = Event(item)
        }
    }

    /**
     * Both retries do nothing before the first search, when mutableResults has no value.
     */
    fun retryPrepend() {
        (mutableResults.value as? AltPagedResource)
            ?.refresh?.invoke()
    }

    fun retryAppend() {
        (mutableResults.value as? AltPagedResource)
            ?.retry?.invoke()
    }

    fun search(query: String) {
        // Trimming happens before logging, so the analytics event and the repository get the same
        // query, e.g. "  jazz " becomes "jazz".
        mutableSearchActive.value = false
        val searchQuery = query.trim()
        analyticsTracker.logEvent(
            "search",
            bundleOf("query" to searchQuery)
        )
        mutableResults.value = timelineRepository.search(searchQuery)
    }

    fun activateSearch() {
        mutableSearchActive.value = true
    }

    override fun onCleared() {
        disposable.dispose()
        super.onCleared()
    }
}
