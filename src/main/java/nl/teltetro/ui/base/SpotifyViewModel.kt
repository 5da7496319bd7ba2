/*
 * Holds the Spotify link state of the signed-in user and turns user actions into repository calls
 * and one-shot LiveData events for the UI. At construction it starts a combined stream of the
 * stored user info and a connecting flag, collapsing the two into SpotifyData published through
 * spotifyLiveData. Linking holds that flag true for the duration of the request, so observers see
 * CONNECTING until the request ends. Every repository result is delivered on the main thread, and
 * each subscription is added to disposables and cleared in onCleared. Around the external
 * authorization flow, markAwaitingAuth is called before leaving, onAuthResumed on return, and
 * handleAuthResponse receives the result.
 */
package nl.teltetro.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gojuno.koptional.Optional
import com.jakewharton.rxrelay2.BehaviorRelay
import com.spotify.sdk.android.auth.AuthorizationResponse
import io.reactivex.BackpressureStrategy.LATEST
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers.io
import nl.teltetro.analytics.AnalyticsTracker
import nl.teltetro.data.spotify.SpotifyRepository
import nl.teltetro.data.user.UserInfo
import nl.teltetro.data.user.UserStore
import shared.common.model.Event
import shared.common.model.Resource
import timber.log.Timber

class SpotifyViewModel(
    private val userStore: UserStore,
    private val spotifyRepo: SpotifyRepository,
    private val analyticsTracker: AnalyticsTracker
): ViewModel() {

    companion object {
        /**
         * Spotify permission scope names, held in the companion so they can be read without a
         * ViewModel instance.
         */
        val scopes = arrayOf(
                "playlist-read-private",
                "playlist-modify-private",
                "playlist-modify-public",
                "user-follow-modify",
                "user-library-read",
                "user-top-read",
                "user-read-recently-played")
    }

    private val lastAddedTrackSelectorCodeEvents = MutableLiveData<Resource<String>>()
    private val spotifyLiveData = MutableLiveData<Resource<SpotifyData>>()

    private val linkSpotifyEvents = MutableLiveData<Event<Any>>()
    private val unlinkSpotifyEvents = MutableLiveData<Event<Any>>()
    private val spotifyLinkedEvents = MutableLiveData<Event<Any>>()
    private val spotifyConnectedEvents = MutableLiveData<Event<Boolean>>()
    private val spotifyErrorEvents = MutableLiveData<Event<Throwable>>()

    /**
     * Starts at false and is true only while a link request is subscribed; observeUserState's
     * combined stream reads it.
     */
    private val spotifyConnectingState = BehaviorRelay.createDefault(false)
    private val disposables = CompositeDisposable()
    /**
     * Set by markAwaitingAuth and consumed by onAuthResumed, so a resume acts at most once per
     * mark.
     */
    private var awaitingAuth = false

    init {
        observeUserState()
    }

    fun getLastAddedTrackSelectorCodeEvents(): LiveData<Resource<String>> {
        return lastAddedTrackSelectorCodeEvents
    }

    fun getSpotifyLiveData(): LiveData<Resource<SpotifyData>> {
        return spotifyLiveData
    }

    fun getLinkSpotifyEvents(): LiveData<Event<Any>> {
        return linkSpotifyEvents
    }

    fun getUnlinkSpotifyEvents(): LiveData<Event<Any>> {
        return unlinkSpotifyEvents
    }

    fun getSpotifyLinkedEvents(): LiveData<Event<Any>> {
        return spotifyLinkedEvents
    }

    fun getSpotifyConnectedEvents(): LiveData<Event<Boolean>> {
        return spotifyConnectedEvents
    }

    fun getSpotifyErrorEvents(): LiveData<Event<Throwable>> {
        return spotifyErrorEvents
    }

    fun isSpotifyConnected(): Boolean {
        // Reads the last published state, so it returns false before the first emission or when no
        // user info is present.
        return spotifyLiveData.value?.data?.userInfo?.spotifyConnected == true
    }

    fun handleAuthResponse(response: AuthorizationResponse) {
        // A CODE response starts linking with the returned code, and ERROR becomes a
        // SpotifyException error event; other response types are ignored.
        when(response.type) {
            AuthorizationResponse.Type.CODE -> linkSpotifyAccount(response.code)
            AuthorizationResponse.Type.ERROR -> spotifyErrorEvents.value = Event(SpotifyException(response.error))
            else -> { }
        }
    }

    /**
     * Add a track to the user's Spotify playlist.
     * When the user is not connected to Spotify, the Spotify connection flow is started instead.
     */
    fun addTrackToPlaylist(selectorCode: String?) {
        // A null code does nothing. When Spotify is not connected, no loading state is published
        // and the connection flow runs instead.
        if (selectorCode == null) {
            return
        }

        if (!userStore.isConnectedToSpotify) {
            connectSpotify()
            return
        }

        // The selector code travels with the loading, success and error states, so observers can
        // tell which track a result belongs to.
        lastAddedTrackSelectorCodeEvents.value = Resource.loading(selectorCode)

        disposables += spotifyRepo.addTrack(selectorCode).observeOn(mainThread()).subscribe(
                { onTrackAdded(selectorCode) },
                { onTrackAddError(selectorCode, it)}
        )
    }

    fun connectSpotify() {
        // Without a login, a link event is emitted. With a login but no connection, the repository
        // is asked for the real connection state.
        if (!userStore.isLoggedIn) {
            linkSpotifyEvents.value = Event(true)
        }
        else if (!userStore.isConnectedToSpotify) {
            checkSpotifyConnection()
        }
        else {
            Timber.d("User already connected to Spotify!")
        }
    }

    fun unlinkSpotify(confirmed: Boolean) {
        // Without confirmation only unlinkSpotifyEvents fires; the repository is called only when
        // confirmed is true.
        if (confirmed) {
            disposables += spotifyRepo.unlinkSpotifyAccount().
                    observeOn(mainThread()).
                    subscribe(::logUnlinked, ::onUnlinkError)
        }
        else {
            unlinkSpotifyEvents.value = Event(true)
        }
    }

    /**
     * Called from init, so at construction spotifyLiveData first holds loading with no data.
     * combineLatest emits once both sources have a value and again whenever either one changes.
     * distinctUntilChanged then relies on SpotifyData.equals to drop repeats, such as a user info
     * emission equal to the previous one.
     */
    private fun observeUserState() {
        // Publish a start value immediately
        spotifyLiveData.value = Resource.loading(spotifyLiveData.value?.data)

        // Observe to userInfo and connecting state and publish combined result
        disposables += Flowable
                .combineLatest(
                        userStore.observeUserInfo.toFlowable(LATEST).subscribeOn(io()),
                        spotifyConnectingState.toFlowable(LATEST).subscribeOn(io()),
                        { userInfo: Optional<UserInfo>, connecting: Boolean -> combineState(userInfo, connecting) }
                )
                .distinctUntilChanged()
                .observeOn(mainThread())
                .subscribe(::onStateNext, ::onStateError)
    }

    private fun combineState(userInfo: Optional<UserInfo>, connecting: Boolean): SpotifyData {
        // Connecting takes priority over the stored flag: connecting set to true with
        // spotifyConnected also true gives CONNECTING. An empty Optional, or a user without
        // spotifyConnected, gives DISCONNECTED.
        val connectionState = when {
            connecting -> ConnectionState.CONNECTING
            userInfo.toNullable()?.spotifyConnected == true -> ConnectionState.CONNECTED
            else -> ConnectionState.DISCONNECTED
        }

        return SpotifyData(userInfo.toNullable(), connectionState)
    }

    private fun onStateNext(spotifyData: SpotifyData) {
        spotifyLiveData.value = Resource.success(spotifyData)
    }

    private fun onStateError(error: Throwable) {
        // Keeps the previous data alongside the error, so the last known state is still available
        // to observers.
        spotifyLiveData.value = Resource.error(error, spotifyLiveData.value?.data)
    }

    private fun onTrackAdded(selectorCode: String) {
        lastAddedTrackSelectorCodeEvents.value = Resource.success(selectorCode)
    }

    private fun onTrackAddError(selectorCode: String, error: Throwable) {
        lastAddedTrackSelectorCodeEvents.value = Resource.error(error, selectorCode)
        // Besides marking the track as failed, this also sends the error to the shared error
        // events.
        spotifyErrorEvents.value = Event(error)
        Timber.e(error, "Failed to add track: $selectorCode")
    }

    private fun checkSpotifyConnection() {
        disposables += spotifyRepo.isConnectedToSpotify().
                observeOn(mainThread())
                .subscribe(::onConnectionChecked, ::onConnectionCheckError)
    }

    private fun onConnectionChecked(connected: Boolean) {
        // The fetched value is stored first, and the event then carries what the store returns
        // afterwards.
        userStore.isConnectedToSpotify = connected
        spotifyConnectedEvents.value = Event(userStore.isConnectedToSpotify)
    }

    private fun onConnectionCheckError(error: Throwable) {
        // On failure the stored flag stays unchanged and the error is not forwarded; the event
        // simply repeats the stored value.
        spotifyConnectedEvents.value = Event(userStore.isConnectedToSpotify)
    }

    private fun logUnlinked() {
        Timber.d("Spotify Account Unlinked")
    }

    private fun onUnlinkError(error: Throwable) {
        spotifyErrorEvents.value = Event(error)
    }

    private fun linkSpotifyAccount(code: String) {
        // doOnSubscribe sets connecting before the request runs. doOnTerminate comes after
        // observeOn, so connecting is cleared on the main thread on both success and error.
        // doOnComplete logs the analytics event only on success.
        disposables += spotifyRepo.linkSpotifyAccount(code)
                .doOnSubscribe { onLinkSubscribe(it) }
                .observeOn(mainThread())
                .doOnTerminate { onLinkTerminate() }
                .doOnComplete { logLinkSuccess() }
                .subscribe(::onLinkSuccess, ::onLinkError)
    }

    private fun onLinkSubscribe(disposable: Disposable) {
        spotifyConnectingState.accept(true)
    }

    private fun onLinkTerminate() {
        spotifyConnectingState.accept(false)
    }

    private fun logLinkSuccess() {
        analyticsTracker.logEvent("link_spotify_success")
    }

    private fun onLinkSuccess() {
        spotifyLinkedEvents.value = Event(true)
    }

    private fun onLinkError(error: Throwable) {
        spotifyErrorEvents.value = Event(error)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription, including the state stream started in init.
        disposables.clear()
    }

    fun onAuthResumed() {
        if (awaitingAuth) {
            // The flag is cleared before the login check, so a resume while logged out still
            // consumes it.
            awaitingAuth = false

            if (userStore.isLoggedIn) {
                connectSpotify()
            }
        }
    }

    fun markAwaitingAuth() {
        awaitingAuth = true
    }

    /**
     * Equality over userInfo and connectionState is what lets distinctUntilChanged in
     * observeUserState suppress repeated states.
     */
    class SpotifyData(val userInfo: UserInfo?, val connectionState: ConnectionState) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SpotifyData) return false

            if (userInfo != other.userInfo) return false
            if (connectionState != other.connectionState) return false

            return true
        }

        override fun hashCode(): Int {
            // With a null userInfo, result starts at 0 and the hash is just the state's hash;
            // otherwise it is 31 times the user info hash plus the state's hash.
            var result = userInfo?.hashCode() ?: 0
            result = 31 * result + connectionState.hashCode()
            return result
        }

        override fun toString(): String {
            return "SpotifyData(userInfo=$userInfo, connectionState=$connectionState)"
        }
    }

    enum class ConnectionState {
        CONNECTED, DISCONNECTED, CONNECTING
    }

    /**
     * Carries the error text of an ERROR authorization response.
     */
    class SpotifyException(message: String): Exception(message)
}
