/*
 * Runs the splash screen's startup: it waits for channels, tab bar items and a consent event, then
 * publishes a one-shot navigation target chosen from the launching intent. Two LiveData streams
 * carry the outcome: startupState reports a timeout or an error, and navigationEvent carries the
 * destination wrapped in Event. A failed bootstrap falls back to content already stored locally,
 * and a five-second timer marks startup as success with no target if nothing has navigated yet.
 * Every Rx subscription goes into one CompositeDisposable, which restart and onCleared empty.
 * Links that cannot be matched locally become RemoteResolvable targets, which resolveRemoteTarget
 * turns into a navigation event.
 */
package nl.teltetro.ui.splash

import analytics.AnalyticsTracker
import android.app.Notification
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import data.channel.ChannelRepository
import data.AuthStatus
import data.Event
import data.QResource
import app.consent2.ConsentEvent
import app.consent2.ConsentManager
import app.extensions.detachFromParent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx3.asFlowable
import logging.AppLogger as Logger
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType
import nl.teltetro.data.universalLink.ResolvedUniversalLinkType
import nl.teltetro.data.universalLink.UniversalLinkResolver
import nl.teltetro.notifications.PushEventParams
import onboarding.OnboardingManager
import tabbar.TabBarRepository

/**
 * The launching Intent is fixed at construction and is read both for push-open tracking and for
 * choosing the start destination.
 */
class SplashViewModel(
    private val channelRepository: ChannelRepository,
    private val tabBarRepository: TabBarRepository,
    private val universalLinkResolver: UniversalLinkResolver,
    private val intent: Intent,
    private val consentManager: ConsentManager,
    private val analyticsTracker: AnalyticsTracker,
    private val onboardingManager: OnboardingManager
) : ViewModel() {

    /**
     * Holds every subscription made here; clear() disposes them but leaves the container usable,
     * so restart can add new subscriptions afterwards.
     */
    private val disposables = CompositeDisposable()

    /**
     * Takes only three values in this class: null before the timer runs, success(null) after a
     * timeout or restart, and error; its SplashTarget payload is never set.
     */
    private val startupState = MutableLiveData<QResource<SplashTarget?>>()
    /**
     * Any non-null value here also stops the timer from overwriting startupState.
     */
    private val navigationEvent = MutableLiveData<Event<SplashTarget>>()

    fun getStartupState(): LiveData<QResource<SplashTarget?>> = startupState
    fun getNavigationEvent(): LiveData<Event<SplashTarget>> = navigationEvent

    init {
        // Emits once after five seconds. If bootstrap navigated at, say, two seconds, or an error
        // was already set, the state is left alone; otherwise it becomes success with a null
        // target.
        Observable
            .timer(5, TimeUnit.SECONDS)
            .doOnSubscribe { startupState.value = null }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Logger.error(it, "Timer error (interrupted?)")
                    startupState.value = QResource.error(it)
                },
                onNext = {
                    if (startupState.value?.status != AuthStatus.ERROR && navigationEvent.value == null) {
                        startupState.value = QResource.success(null)
                    }
                }
            )
            .addTo(disposables)
        // Push-open tracking runs once per ViewModel here, unlike bootstrap, which restart runs
        // again.
        startBootstrap()
        trackPushOpen()
    }

    fun showConsentDialog(activity: AppCompatActivity) {
        consentManager.attach(activity)
    }

    fun refreshConsent() {
        consentManager.loadMessage()
    }

    /**
     * Starts bootstrap, it combines the channels, the tab bar items and the
     * consent state, and falls back to the offline start when this fails.
     *
     * When everything has been made certain, the app will start
     */
    fun startBootstrap() {
        // combineLatest emits only after all three sources have emitted. After the one-shot
        // fetches, each later consent event is paired again with the fetch results, so a
        // ConsentGiven that follows PresentConsentUI still leads to navigation. An error from any
        // source, including a failed fetch, goes to the offline fallback.
        Observables.combineLatest(
            channelRepository.fetchChannels()
                .toObservable()
                .subscribeOn(Schedulers.io()),
            tabBarRepository.fetchTabBarItems()
                .toObservable()
                .subscribeOn(Schedulers.io()),
            consentManager.events
        ) { _, _, consentEvent -> consentEvent }
            .distinctUntilChanged()
            // Subscribed here, not on an io thread: the consent events are hot, and an answer that
            // comes before a later subscription would be lost (the fetches run on io themselves).
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Logger.warn(it, "Bootstrap failed, falling back to offline start")
                    startOfflineFallback()
                },
                onNext = { event ->
                    Logger.debug("Startup Sequence Completed!")
                    when (event) {
                        is ConsentEvent.ConsentError -> navigationEvent.value = Event(resolveStartDestination())
                        is ConsentEvent.ConsentGiven -> navigationEvent.value = Event(resolveStartDestination())
                        is ConsentEvent.PresentConsentUI -> navigationEvent.value = Event(SplashTarget.PrivacyWall(event.view))
                        is ConsentEvent.DismissConsentUI -> dispatchViewClick(event.view)
                    }
                }
            )
            .addTo(disposables)
    }

    /**
     * Offline start, is the startup method whenever a fatal fault has occurred
     * that prevents the application from safely starting up. It only needs
     * channels and tab bar items that are already available.
     * This will prevent the user from seeing an empty app experience
     */
    private fun startOfflineFallback() {
        // This path needs only stored data, so it works when the network fetches failed.
        observeContentAvailable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Logger.error(it, "Bootstrap & Offline start failed")
                    startupState.value = QResource.error(it)
                },
                onSuccess = { contentAvailable ->
                    when (contentAvailable) {
                        // true means both channels and tab bar items are non-empty; false means at
                        // least one list is empty.
                        true -> {
                            Logger.debug("Offline Startup Sequence Completed!")
                            navigationEvent.value = Event(resolveStartDestination())
                        }
                        false -> {
                            // The same MissingDataException is logged and published, so the UI
                            // shows the error that was recorded.
                            Logger.error(MissingDataException, "Offline fallback error")
                            startupState.value = QResource.error(MissingDataException)
                        }
                    }
                }
            )
            .addTo(disposables)
    }

    fun observeContentAvailable(): Single<Boolean> {
        // Each source contributes the emptiness check of its first emission, and all() yields true
        // only if both are true. For example, one channel but no tab items gives true and false,
        // so the result is false. A source that completes without emitting makes firstOrError
        // fail, which takes the error branch.
        return Single.merge(
            channelRepository
                .observeChannels()
                .asFlowable()
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .map { it.isNotEmpty() },
            tabBarRepository
                .observeItems()
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .map { it.isNotEmpty() }
        ).all { it }
    }

    // Dismisses the consent UI by detaching its view
    private fun dispatchViewClick(view: View) {
        // Dismissing sends no navigation event, so startup waits for the next consent event.
        view.detachFromParent()
    }

    private fun trackPushOpen() {
        // Without push parameters the method returns early and nothing is logged.
        val params = intent.getParcelableExtra<PushEventParams>("KEY_PUSH_EVENT_PARAMS") ?: return
        analyticsTracker.logScreen("push_open", params.toBundle())
    }

    private fun resolveStartDestination(): SplashTarget =
        when {
            // Checks run in priority order. A notification-preferences launch always opens
            // Settings, and a VIEW intent with data takes its link even when onboarding is still
            // pending.
            intent.categories?.contains(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES) == true -> SplashTarget.Settings
            isViewIntentWithData(intent) -> resolveUniversalLink(intent.data!!)
            onboardingManager.shouldShowOnboarding() -> SplashTarget.Onboarding
            else -> SplashTarget.Home
        }

    /**
     * A null intent gives false, because the safe call makes the action comparison fail.
     */
    fun isViewIntentWithData(intent: Intent?) = intent?.action == Intent.ACTION_VIEW && intent.data != null

    fun resolveUniversalLink(
        uri: Uri
    ): SplashTarget {
        return when (val linkType = universalLinkResolver.matchLocalLink(uri)) {
            // MessagesLinkType is matched by equality as a single object and the others by type.
            // An unmatched link keeps its uri and path so it can be resolved remotely later.
            LocalResolvableUniversalLinkType.MessagesLinkType -> SplashTarget.Tab(TabBarItem.Messages)
            is LocalResolvableUniversalLinkType.CommentsLinkType -> SplashTarget.Comments(linkType.contentId)
            is LocalResolvableUniversalLinkType.PlayerLinkType -> SplashTarget.Player(linkType.channelId, linkType.autoPlayVideo)
            is LocalResolvableUniversalLinkType.WebViewLinkType -> SplashTarget.WebView(uri)
            is LocalResolvableUniversalLinkType.HomeLinkType -> SplashTarget.Home
            is LocalResolvableUniversalLinkType.UnresolvedLinkType -> SplashTarget.RemoteResolvable(uri, uri.path!!)
        }
    }

    /**
     * Unlike the startup paths, a failure here goes straight to startupState as an error, with no
     * offline fallback.
     */
    fun resolveRemoteTarget(target: SplashTarget.RemoteResolvable) {
        universalLinkResolver
            .resolve(target)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    Logger.error(error, "Fetching remote navigation targets failed")
                    startupState.value = QResource.error(error)
                },
                onSuccess = { type ->
                    navigationEvent.value = when (type) {
                        is ResolvedUniversalLinkType.TabLinkType -> Event(SplashTarget.Tab(type.tabBarItem))
                        is ResolvedUniversalLinkType.TimeLineLinkType -> Event(SplashTarget.Content(type.timelineItem))
                        is ResolvedUniversalLinkType.WebViewLinkType -> Event(SplashTarget.WebView(type.uri))
                    }
                }
            )
            .addTo(disposables)
    }

    fun restart(){
        // Clearing also cancels the startup timer, which is not scheduled again. The state is
        // reset to success(null) before bootstrap subscribes anew.
        disposables.clear()
        startupState.value = QResource.success(null)
        startBootstrap()
    }

    override fun onCleared() {
        // Disposing here stops pending io work and main-thread callbacks from writing to LiveData
        // after the ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }
}
