package app.myq

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.AnalyticsTracker
import data.QResource
import app.favorites.FavoriteRepository
import nl.teltetro.data.user.UserInfo
import notifications.NotificationType
import app.push.PushTokenManager
import app.rating.RatingRepository
import app.rating.storage.RatedTracksStorageModel
import app.session.UserRepository
import app.session.UserSessionStore

/**
 * Exposes user info, rated tracks, favorite count and the three notification toggles as LiveData.
 */
class FavoritesViewModel(
    private val userStore: UserSessionStore,
    private val userRepository: UserRepository,
    private val ratingRepo: RatingRepository,
    private val favRepo: FavoriteRepository,
    private val notificationRepository: PushTokenManager,
    private val analyticsTracker: AnalyticsTracker
) : ViewModel() {

    private val disposables = rm.b_2()

    private val userInfoLiveData = MutableLiveData<UserInfo?>()
    private val ratedTracksLiveData = MutableLiveData<QResource<MyQFavoriteTracksData?>>()
    private val favoriteItemsLiveData = MutableLiveData<QResource<MyQFavoriteItemsData?>>()

    private val callToActionLiveData = MutableLiveData<Boolean>()
    private val messagesLiveData = MutableLiveData<Boolean>()
    private val commentsLiveData = MutableLiveData<Boolean>()

    /**
     * Every stream starts loading at construction, so observers get data without calling a load
     * method first.
     */
    init {
        loadUserInfo()
        loadRatedTracks()
        loadFavoriteItems()
        loadSettings()
    }

    val userInfo: LiveData<UserInfo?>
        get() = userInfoLiveData

    val favoriteItems: LiveData<QResource<MyQFavoriteItemsData?>>
        get() = favoriteItemsLiveData

    val ratedTracks: LiveData<QResource<MyQFavoriteTracksData?>>
        get() = ratedTracksLiveData

    val callToAction: MutableLiveData<Boolean>
        get() = callToActionLiveData

    val messages: MutableLiveData<Boolean>
        get() = messagesLiveData

    val comments: MutableLiveData<Boolean>
        get() = commentsLiveData

    fun loadUserInfo() {
        val disposable =
            userStore.observeUserInfo().N { userInfo: ub.b_2<UserInfo> -> userInfoLiveData.p(userInfo.a()) }
        nn.a_2.a(disposables, disposable)
    }

    fun loadRatedTracks() {
        // Loading carries the last loaded data, so a reload keeps showing the previous result
        // instead of blanking it.
        ratedTracksLiveData.p(QResource.loading(ratedTracksLiveData.value?.data))

        val userInfoObs = userStore.observeUserInfo().R(on.a_2.c())
            .W(om.a_2.LATEST)
        val recentThumbUps = ratingRepo.countThumbsUp().c0(on.a_2.c())
        val ratedObservable = ratingRepo.observeRecentThumbsUp().c0(on.a_2.c())

        val disposable =
            om.f_2.k(
                userInfoObs, recentThumbUps, ratedObservable,
                { userInfo: ub.b_2<UserInfo>, count: Int, ratedSongs: List<RatedTracksStorageModel> ->
                    MyQFavoriteTracksData(userInfo.a(), count, ratedSongs)
                }
            )
                .c0(on.a_2.c())
                .q()
                .O(qm.a_2.b())
                .X({ data ->
                    ratedTracksLiveData.p(QResource.success(data))
                }, { error ->
                    ratedTracksLiveData.p(QResource.errorWithData(error, ratedTracksLiveData.value?.data))
                })

        nn.a_2.a(disposables, disposable)
    }

    fun loadFavoriteItems() {
        // Same pattern as rated tracks: loading and error both keep the previous favorites data.
        favoriteItemsLiveData.p(QResource.loading(favoriteItemsLiveData.value?.data))

        val userInfoObs = userStore.observeUserInfo().R(on.a_2.c())
            .W(om.a_2.LATEST)
        val favoriteCountObs = favRepo.getFavoriteCount().c0(on.a_2.c())

        val disposable =
            om.f_2.j(
                userInfoObs, favoriteCountObs,
                { userInfo: ub.b_2<UserInfo>, favCount: Int -> MyQFavoriteItemsData(userInfo.a(), favCount) }
            )
                .c0(on.a_2.c())
                .q()
                .O(qm.a_2.b())
                .X({ data ->
                    favoriteItemsLiveData.p(QResource.success(data))
                }, { error ->
                    favoriteItemsLiveData.p(
                        QResource.errorWithData(error, favoriteItemsLiveData.value?.data)
                    )
                })

        nn.a_2.a(disposables, disposable)
    }

    fun loadSettings() {
        // Reads the current values directly; unlike the other loads, no subscription is added.
        callToActionLiveData.p(notificationRepository.isCallToActionEnabled())
        messagesLiveData.p(notificationRepository.isMessagesEnabled())
        commentsLiveData.p(notificationRepository.isCommentsEnabled())
    }

    fun syncUser() {
        // Without a signed-in user nothing is fetched.
        if (userRepository.isSignedIn()) {
            val disposable = userRepository.fetchCurrentUser()
                .n()
                .p()

            nn.a_2.a(disposables, disposable)
        }
    }

    fun setComments(enabled: Boolean) {
        // Only a real change is logged and sent, so repeating the current value does nothing.
        if (enabled != notificationRepository.isCommentsEnabled()) {
            analyticsTracker.logNotificationSetting(enabled, NotificationType.COMMENTS)
            // The toggle changes before the update call is made, and this code never reverts it.
            commentsLiveData.p(enabled)

            val disposable = notificationRepository.updateCommentsEnabled(enabled)
                .n()
                .p()

            nn.a_2.a(disposables, disposable)
        }
    }

    fun setCallToAction(enabled: Boolean) {
        // Same change check as setComments.
        if (enabled != notificationRepository.isCallToActionEnabled()) {
            analyticsTracker.logNotificationSetting(enabled, NotificationType.CALL_TO_ACTION)
            callToActionLiveData.p(enabled)

            val disposable = notificationRepository.updateCallToActionEnabled(enabled)
                .n()
                .p()

            nn.a_2.a(disposables, disposable)
        }
    }

    fun setMessages(enabled: Boolean) {
        // Same change check as setComments.
        if (enabled != notificationRepository.isMessagesEnabled()) {
            analyticsTracker.logNotificationSetting(enabled, NotificationType.MESSAGES)
            messagesLiveData.p(enabled)

            val disposable = notificationRepository.updateMessagesEnabled(enabled)
                .n()
                .p()

            nn.a_2.a(disposables, disposable)
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.e()
    }

    /**
     * Rated-track state: user info, thumbs-up count and the recent thumbs-up list.
     */
    data class MyQFavoriteTracksData(
        val userInfo: UserInfo?,
        val thumbsUpCount: Int,
        val ratedTracks: List<RatedTracksStorageModel>
    )

    data class MyQFavoriteItemsData(
        val userInfo: UserInfo?,
        val favoritesCount: Int
    )
}
