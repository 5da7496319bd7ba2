/*
 * Exposes the favorites screen state as LiveData: the current user, a combined view of thumbs-up
 * ratings, a favorites count and three notification toggles. Construction starts every load. Each
 * stream-based load combines repository streams on the io scheduler with combineLatest, then posts
 * QResource loading, success or error states on the main thread. The toggles read their initial
 * values synchronously from the push token manager and write changes back after logging analytics,
 * without waiting for the result. Every subscription goes into one CompositeDisposable, which is
 * cleared when the ViewModel is cleared.
 */
package app.myq

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.AnalyticsTracker
import data.QResource
import app.favorites.FavoriteRepository
import nl.teltetro.data.user.UserInfo
import app.push.NotificationType
import app.push.PushTokenManager
import app.rating.RatingRepository
import app.rating.storage.RatedTracksStorageModel
import app.session.UserRepository
import app.session.UserSessionStore
import com.gojuno.koptional.Optional
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import hu.akarnokd.rxjava3.bridge.RxJavaBridge

class FavoritesViewModel(
    private val userStore: UserSessionStore,
    private val userRepository: UserRepository,
    private val ratingRepo: RatingRepository,
    private val favRepo: FavoriteRepository,
    private val notificationRepository: PushTokenManager,
    private val analyticsTracker: AnalyticsTracker
) : ViewModel() {

    /**
     * Collects each subscription made here so that onCleared can dispose them together.
     */
    private val disposables = CompositeDisposable()

    private val userInfoLiveData = MutableLiveData<UserInfo?>()
    /**
     * QResource lets the screen tell loading, success and failure apart while still holding the
     * last data.
     */
    private val ratedTracksLiveData = MutableLiveData<QResource<MyQFavoriteTracksData?>>()
    private val favoriteItemsLiveData = MutableLiveData<QResource<MyQFavoriteItemsData?>>()

    /**
     * Notification toggles, seeded by loadSettings and changed by the setters before their update
     * is sent.
     */
    private val callToActionLiveData = MutableLiveData<Boolean>()
    private val messagesLiveData = MutableLiveData<Boolean>()
    private val commentsLiveData = MutableLiveData<Boolean>()

    /**
     * Starts all four loads at construction, so observers receive values without the screen asking
     * for a load.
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
        // Forwards every user emission, mapping an empty Optional to null.
        val disposable =
            userStore.observeUserInfo().subscribe { userInfo: Optional<UserInfo> -> userInfoLiveData.setValue(userInfo.toNullable()) }
        disposables.add(disposable)
    }

    fun loadRatedTracks() {
        // Marks loading but carries the previous data, if any, so shown content stays in place
        // during a reload.
        ratedTracksLiveData.setValue(QResource.loading(ratedTracksLiveData.value?.data))

        // Converted to a Flowable so it can be combined with the rating Flowables; LATEST keeps
        // only the newest user value when downstream lags.
        val userInfoObs = userStore.observeUserInfo().subscribeOn(Schedulers.io())
            .toFlowable(BackpressureStrategy.LATEST)
        val recentThumbUps = ratingRepo.countThumbsUp().subscribeOn(Schedulers.io())
        val ratedObservable = ratingRepo.observeRecentThumbsUp().subscribeOn(Schedulers.io())

        // Emits only after all three sources have emitted once, so until then the LiveData stays
        // in loading. Equal data-class values are dropped, so a repeat of a count of 5 with an
        // equal track list posts nothing. On error, the last good data is kept next to the error,
        // and the combined stream ends.
        val disposable =
            Flowable.combineLatest(
                userInfoObs, recentThumbUps, ratedObservable,
                { userInfo: Optional<UserInfo>, count: Int, ratedSongs: List<RatedTracksStorageModel> ->
                    MyQFavoriteTracksData(userInfo.toNullable(), count, ratedSongs)
                }
            )
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    ratedTracksLiveData.setValue(QResource.success(data))
                }, { error ->
                    ratedTracksLiveData.setValue(QResource.errorWithData(error, ratedTracksLiveData.value?.data))
                })

        disposables.add(disposable)
    }

    fun loadFavoriteItems() {
        // Same loading step as loadRatedTracks, keeping the shown count during a reload.
        favoriteItemsLiveData.setValue(QResource.loading(favoriteItemsLiveData.value?.data))

        val userInfoObs = userStore.observeUserInfo().subscribeOn(Schedulers.io())
            .toFlowable(BackpressureStrategy.LATEST)
        val favoriteCountObs = favRepo.getFavoriteCount().subscribeOn(Schedulers.io())

        // Pairs the user with the favorites count. Equal pairs are skipped, and on error the last
        // pair is kept next to the error.
        val disposable =
            Flowable.combineLatest(
                userInfoObs, favoriteCountObs,
                { userInfo: Optional<UserInfo>, favCount: Int -> MyQFavoriteItemsData(userInfo.toNullable(), favCount) }
            )
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    favoriteItemsLiveData.setValue(QResource.success(data))
                }, { error ->
                    favoriteItemsLiveData.setValue(
                        QResource.errorWithData(error, favoriteItemsLiveData.value?.data)
                    )
                })

        disposables.add(disposable)
    }

    fun loadSettings() {
        // These reads are synchronous, and setValue must run on the main thread, so this is called
        // there, including from init.
        callToActionLiveData.setValue(notificationRepository.isCallToActionEnabled())
        messagesLiveData.setValue(notificationRepository.isMessagesEnabled())
        commentsLiveData.setValue(notificationRepository.isCommentsEnabled())
    }

    fun syncUser() {
        // Fetches only when signed in. The result is discarded and errors are swallowed by
        // onErrorComplete, so any effect is left to the repository.
        if (userRepository.isSignedIn()) {
            val disposable = userRepository.fetchCurrentUser()
                .onErrorComplete()
                .subscribe()

            disposables.add(disposable)
        }
    }

    fun setComments(enabled: Boolean) {
        // Compares with the stored flag rather than the LiveData, so setComments(true) while
        // already enabled logs nothing and sends no update.
        if (enabled != notificationRepository.isCommentsEnabled()) {
            analyticsTracker.logNotificationSetting(enabled, NotificationType.COMMENTS)
            // The LiveData changes before the update is sent. A failed update is dropped by
            // onErrorComplete, and the LiveData keeps the new value.
            commentsLiveData.setValue(enabled)

            // The bridge turns the RxJava 2 Completable into an RxJava 3 one, so its Disposable
            // fits the shared container.
            val disposable = notificationRepository.updateCommentsEnabled(enabled)
                .`as`(RxJavaBridge.toV3Completable())
                .onErrorComplete()
                .subscribe()

            disposables.add(disposable)
        }
    }

    fun setCallToAction(enabled: Boolean) {
        // Same compare, log, set and update sequence as setComments, for the call-to-action flag.
        if (enabled != notificationRepository.isCallToActionEnabled()) {
            analyticsTracker.logNotificationSetting(enabled, NotificationType.CALL_TO_ACTION)
            callToActionLiveData.setValue(enabled)

            val disposable = notificationRepository.updateCallToActionEnabled(enabled)
                .`as`(RxJavaBridge.toV3Completable())
                .onErrorComplete()
                .subscribe()

            disposables.add(disposable)
        }
    }

    fun setMessages(enabled: Boolean) {
        // Same sequence again, for the messages flag.
        if (enabled != notificationRepository.isMessagesEnabled()) {
            analyticsTracker.logNotificationSetting(enabled, NotificationType.MESSAGES)
            messagesLiveData.setValue(enabled)

            val disposable = notificationRepository.updateMessagesEnabled(enabled)
                .`as`(RxJavaBridge.toV3Completable())
                .onErrorComplete()
                .subscribe()

            disposables.add(disposable)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every collected subscription, stopping the combined streams and any pending
        // setting updates.
        disposables.clear()
    }

    /**
     * Value equality here is what lets distinctUntilChanged drop repeated combined emissions.
     */
    data class MyQFavoriteTracksData(
        val userInfo: UserInfo?,
        val thumbsUpCount: Int,
        val ratedTracks: List<RatedTracksStorageModel>
    )

    /**
     * Compared by value, so an unchanged user and count produce no new success state.
     */
    data class MyQFavoriteItemsData(
        val userInfo: UserInfo?,
        val favoritesCount: Int
    )
}
