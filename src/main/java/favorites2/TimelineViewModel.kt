/*
 * Holds the state behind a timeline screen with a paged list of timeline items and a greeting
 * built from the user's info and favorite count. A value posted to timelineState is mapped into a
 * pager from the repository. Observers reach the pager's list and load states through switchMap,
 * so a new pager redirects all of them at once. The greeting joins two RxJava streams on the io
 * scheduler and publishes each result on the main thread. Clicks are routed by item type into
 * one-shot Event LiveData, and onCleared disposes every Rx subscription.
 */
package favorites2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.favorites.FavoriteRepository
import app.myq.FavoritesViewModel.MyQFavoriteItemsData as FavoriteItemsData
import app.session.UserSessionStore
import data.AltPagedResource
import data.Event
import data.QResource
import data.AuthStatus as Status
import nl.teltetro.data.timeline.HybridDetailItem
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.data.timeline.SocialItem
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.user.UserInfo
import com.gojuno.koptional.Optional
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import androidx.paging.PagedList

class TimelineViewModel(
        private val userStore: UserSessionStore,
        private val favoriteRepo: FavoriteRepository
) : ViewModel() {

    // region Fields and properties
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Its payload is never read; each value it receives only triggers the creation of a new pager
     * in the map below.
     */
    private val timelineState = MutableLiveData<QResource<List<TimelineItem>>>()
    private val timelinePages: LiveData<AltPagedResource<TimelineItem>>
    fun observeRefreshState(): LiveData<QResource<Unit>> =
        timelinePages.switchMap { it.initialLoadingStateLiveData }

    private val greetingState = MutableLiveData<QResource<FavoriteItemsData>>()

    private val itemClickEvents = MutableLiveData<Event<TimelineItem>>()
    private val hybridDetailEventsSource = MutableLiveData<Event<HybridDetailItem>>()
    private val urlEventsSource = MutableLiveData<Event<String>>()

    init {
        // LiveData map runs lazily, so no pager is built and timelinePages.value stays null until
        // something observes one of the switchMap outputs.
        timelinePages = timelineState.map { favoriteRepo.getTimelinePager() }

        // loadGreeting uses setValue, which LiveData allows only on the main thread, so the
        // ViewModel has to be constructed there.
        loadGreeting()
        // postValue delivers on the main thread after init returns, so the first pager is created
        // only then.
        timelineState.postValue(QResource(Status.LOADING))
    }
    // endregion

    // region Lifecycle
    override fun onCleared() {
        super.onCleared()
        // Ends the greeting and favorite-count subscriptions so they stop writing to LiveData once
        // the ViewModel is gone.
        disposables.clear()
    }
    // endregion

    fun onItemClick(item: TimelineItem) {
        // Branches are checked in order, so an item matching several types takes the first branch;
        // unmatched types fall through to itemClickEvents.
        when (item) {
            is MGPItem -> {
                Timber.d("MGPItem click ignored")
            }
            is SocialItem -> {
                // A social item without a URL produces no event at all.
                if (item.social.url != null) {
                    urlEventsSource.setValue(Event(item.social.url))
                }
            }
            is HybridItem -> {
                Timber.d("HybridItem click ignored")
            }
            is HybridDetailItem -> {
                hybridDetailEventsSource.setValue(Event(item))
            }
            else -> {
                itemClickEvents.setValue(Event(item))
            }
        }
    }

    // region Data
    val urlEvents: LiveData<Event<String>>
        get() = urlEventsSource

    val hybridDetailEvents: LiveData<Event<HybridDetailItem>>
        get() = hybridDetailEventsSource

    val itemClicks: LiveData<Event<TimelineItem>>
        get() = itemClickEvents

    fun observeItems(): LiveData<PagedList<TimelineItem>> =
        timelinePages.switchMap { it.pagedListLiveData }


    fun observeLoadState(): LiveData<QResource<Unit>> =
        timelinePages.switchMap { it.loadMoreStateLiveData }

        fun observeErrorState(): LiveData<QResource<Unit>> =
        timelinePages.switchMap { it.refreshStateLiveData }

    val greetingStates: LiveData<QResource<FavoriteItemsData>>
        get() = greetingState
    // endregion

    // region User actions

    fun loadMore() {
        // Invalidates the current pager; does nothing if no pager exists or timelinePages has no
        // active observer.
        timelinePages.value?.invalidate?.invoke()
    }

    fun retry() {
        // Calls the current pager's refresh function, with the same null-pager no-op as loadMore.
        timelinePages.value?.refresh?.invoke()
    }

    private fun loadGreeting() {
        // Reuses the previous greeting data so the loading state can still show it; on the first
        // call it is null.
        val data = greetingState.value?.data
        greetingState.setValue(QResource.loading(data))

        // Turned into a Flowable so combineLatest can join it with the count stream; LATEST keeps
        // only the newest user info under backpressure.
        val userObservable = userStore.observeUserInfo()
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.LATEST)

        val favoritesCount = favoriteRepo.getFavoriteCount()
                .subscribeOn(Schedulers.io())

        // skip drops the initial count and distinctUntilChanged drops repeats, so counts 0,0,1,1,2
        // trigger loadMore for 0, 1 and 2 after the first value.
        val firstFavoriteAdded = favoriteRepo.getFavoriteCount()
                .subscribeOn(Schedulers.io())
                .skip(1L)
                .distinctUntilChanged()

        disposables.add(firstFavoriteAdded.subscribe { loadMore() })

        // merge data
        val greetingObservable: Flowable<FavoriteItemsData> = Flowable.combineLatest(
                userObservable,
                favoritesCount
        ) { userInfo: Optional<UserInfo>, count: Int ->
            FavoriteItemsData(userInfo.toNullable(), count)
        }
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())

        // combineLatest emits only after both streams have produced a value. On error, the last
        // greeting data is kept alongside the error.
        disposables.add(greetingObservable.subscribe(
                { greetingState.setValue(QResource.success(it)) },
                { greetingState.setValue(QResource.errorWithData(it, greetingState.value?.data)) }
        ))
    }
    // endregion
}
