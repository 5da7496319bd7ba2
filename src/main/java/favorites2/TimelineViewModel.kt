package favorites2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.favorites.FavoriteRepository
import app.myq.FavoritesViewModel.FavoriteItemsData
import app.session.UserSessionStore
import data.AltPagedResource
import data.Event
import data.QResource
import data.Status
import nl.teltetro.data.timeline.HybridDetailItem
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.data.timeline.SocialItem
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.user.UserInfo

class TimelineViewModel(
        private val userStore: UserSessionStore,
        private val favoriteRepo: FavoriteRepository
) : ViewModel() {

    // region Fields and properties
    private val disposables: rm.b_2 = rm.b_2()

    private val timelineState = MutableLiveData<QResource<List<TimelineItem>>>()
    private val timelinePages: LiveData<AltPagedResource<TimelineItem>>
    fun observeRefreshState(): LiveData<QResource<List<TimelineItem>>>? =
        timelinePages.switchMap { it.initialLoadingState }

    private val greetingState = MutableLiveData<QResource<FavoriteItemsData>>()

    private val itemClickEvents = MutableLiveData<Event<TimelineItem>>()
    private val hybridDetailEventsSource = MutableLiveData<Event<HybridDetailItem>>()
    private val urlEventsSource = MutableLiveData<Event<String>>()

    init {
        // Each timelineState emission maps to the same repository pager, so setting timelineState
        // is what makes timelinePages emit.
        timelinePages = timelineState.map { favoriteRepo.timelinePager }

        // Must run after timelinePages is assigned, because the favorite-count subscription can
        // call loadMore, which reads timelinePages.
        loadGreeting()
        // Only the emission matters here; its value is never read by timelinePages.
        timelineState.n(QResource(Status.LOADING))
    }
    // endregion

    // region Lifecycle
    override fun onCleared() {
        super.onCleared()
        // Disposes the subscriptions that loadGreeting registered, so they stop updating LiveData
        // after the ViewModel is cleared.
        disposables.e()
    }
    // endregion

    fun onItemClick(item: TimelineItem) {
        // MGP and Hybrid clicks are only logged; types not matched here go to itemClicks.
        when (item) {
            is MGPItem -> {
                az.a_2.a.a("MGPItem click ignored")
            }
            is SocialItem -> {
                // With no href, the click emits no event.
                if (item.social.href() != null) {
                    urlEventsSource.p(Event(item.social.href()))
                }
            }
            is HybridItem -> {
                az.a_2.a.a("HybridItem click ignored")
            }
            is HybridDetailItem -> {
                hybridDetailEventsSource.p(Event(item))
            }
            else -> {
                itemClickEvents.p(Event(item))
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

    fun observeItems(): LiveData<k7.d1_2<TimelineItem>?>? =
        timelinePages.switchMap { it.pagedList }


    fun observeLoadState(): LiveData<QResource<Void>?>? =
        timelinePages.switchMap { it.loadMoreState }

        fun observeErrorState(): LiveData<QResource<List<TimelineItem>>?>? =
        timelinePages.switchMap { it.refreshState }

    val greetingStates: LiveData<QResource<FavoriteItemsData>>
        get() = greetingState
    // endregion

    // region User actions

    fun loadMore() {
        // Invalidates the pager rather than requesting a next page.
        timelinePages.value?.invalidate?.invoke()
    }

    fun retry() {
        timelinePages.value?.refresh?.invoke()
    }

    private fun loadGreeting() {
        // The previous data is carried into the loading state so the UI keeps showing it.
        val data = greetingState.value?.data
        greetingState.p(QResource.loading(data))

        val userObservable = userStore.observeUserInfo()
                .R(on.a_2.c())
                .W(om.a_2.LATEST)

        val favoritesCount = favoriteRepo.getFavoriteCount()
                .c0(on.a_2.c())

        // A second subscription to the count stream, separate from the one merged into the
        // greeting; its emissions reload the timeline.
        val firstFavoriteAdded = favoriteRepo.getFavoriteCount()
                .c0(on.a_2.c())
                .V(1L)
                .q()

        // Registered in disposables so onCleared disposes it.
        nn.a_2.a(disposables, firstFavoriteAdded.W { loadMore() })

        // merge data
        val greetingObservable: om.f_2<FavoriteItemsData> = om.f_2.j(
                userObservable,
                favoritesCount
        ) { userInfo: ub.b_2<UserInfo>, count: Int ->
            FavoriteItemsData(userInfo.a(), count)
        }
                .c0(on.a_2.c())
                .q()
                .O(qm.a_2.b())

        // On error the last successful data is kept alongside the error.
        nn.a_2.a(disposables, greetingObservable.X(
                { greetingState.p(QResource.success(it)) },
                { greetingState.p(QResource.errorWithData(it, greetingState.value?.data)) }
        ))
    }
    // endregion
}
