/*
 * Hosts the app's main screen: a bottom tab bar, a mini player and a fragment container whose
 * per-tab stacks are run by a FragmentNavigator, which asks this activity for the tab count and
 * for each tab's root fragment. Navigation requests come from deeplink extras on the launching or
 * new intent, from view-model navigation events and from direct public calls. Most of them end in
 * a navigator push, a dialog or a tab selection. After each navigator transaction a listener
 * updates the two back callbacks and shows or hides the tab bar and mini player, depending on
 * whether a dialog is open. Tab bar items must be set before the navigator is set up, and
 * navigator state travels through the instance-state bundle.
 */
package nl.teltetro.ui.main

import ui.account.MyAccountFragment
import ui.account.SettingsFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.IntentCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.ui.base.BaseActivity
import be.joefm.app.R
import ui.channelplaylist.ChannelPlaylistFragment
import app.channels.ClipDetailsFragment
import app.channels.PodcastDetailsFragment as ClipsFragment
import common.BackPressListener
import app.player2.ClickListener
import app.player2.PlayerUiState
import app.ui.binding.ActivityMainBinding
import dev.chrisbanes.insetter.applyInsetter
import discover.DiscoverFragment
import app.extensions.dismissAllDialogs
import app.extensions.hasDialog
import app.extensions.showDialog
import favorites2.FavoritesFragment
import home.HomeFragment
import hybrid.HybridDetailFragment
import app.talverel.TalveRelFragment
import app.media2.MediaSelection
import messages.MessagesFragment
import app.myq.MyQFragment
import nl.teltetro.data.channel.Channel
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.data.timeline.HybridDetailItem
import nl.teltetro.data.timeline.StoryItem
import nl.teltetro.data.timeline.Tag
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.track.Track
import nl.teltetro.ui.base.QTabBar
import nl.teltetro.ui.base.web.QWebFragment
import nl.teltetro.ui.comments.CommentsDetailFragment
import nl.teltetro.ui.comments.CommentsDialogFragment
import nl.teltetro.ui.timeline.TimelineMode
import nl.teltetro.ui2.livestream.LiveStreamVideoActivity
import nl.teltetro.ui2.talverel.TalveRelDestination
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.inject
import io.reactivex.rxjava3.disposables.Disposable
import logging.AppLogger
import tabbar.TabBarRepository
import poll.PollFragment
import app.search.SearchTimelineFragment
import verticalvideo.VerticalVideoFragment as BinderFragment
import timeline.TagFragment
import app.timelinedetail.TimelineDetailFragment
import timeline.overview.TimelineOverviewFragment
import app.filter.TimelineFragment
import trackdetail.TrackDetailFragment
import favorites3.FavoriteTracksFragment
import ui.FragmentNavigator
import ui.TransitionOptions
import viewbinding.viewBinding

class MainActivity : BaseActivity(), FragmentNavigator.Host {

    /**
     * Built while the activity is being constructed and bound to the container view;
     * setupNavigator later attaches this activity as host and listener, so the navigator must not
     * be used before onCreate.
     */
    private val fragmentNavigator: FragmentNavigator = FragmentNavigator(
        supportFragmentManager = supportFragmentManager,
        container = R.id.contentFragment
    )

    private val viewModel: MainViewModel by viewModel()

    // The tabs as TabBarModule lists them; the dynamic ones are filled from the stored menu.
    private val tabBarItems: Array<TabBarItem> by inject()
    /**
     * Supplies the stored menu that setupTabBar pushes into the tab bar whenever it emits.
     */
    private val tabBarRepository: TabBarRepository by inject()
    /**
     * Starts as an already-disposed Disposable so onDestroy can dispose it unconditionally, even
     * if setupTabBar never replaced it with a real subscription.
     */
    private var menuDisposable: Disposable = Disposable.disposed()

    val binding: ActivityMainBinding by viewBinding {
        ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Written once, from the mini player's laid-out height in onCreate, and exposed read-only so
     * other screens can observe it.
     */
    private val _miniPlayerHeight = MutableLiveData<Int>()
    val miniPlayerHeight: LiveData<Int> = _miniPlayerHeight

    /**
     * Both callbacks start disabled; the navigator listener in setupNavigator enables them as the
     * current fragment changes.
     */
    private val contentBackCallback = ContentBackCallback(enabled = false)
    private val homeBackCallback = HomeBackCallback(enabled = false)

    /**
     * Host callback: the navigator learns how many tab stacks exist from the items set on the tab
     * bar.
     */
    override fun getTabCount(): Int = binding.mainTabBar.itemCount

    /**
     * Host callback that builds the root fragment of a tab stack from the tab bar item at that
     * index. A Dynamic item without a redirectUrl throws IllegalStateException through error(), so
     * every dynamic tab needs a URL.
     */
    override fun createFragment(index: Int): Fragment = when (val item = binding.mainTabBar.getTabBarItem(index)) {
        TabBarItem.Home -> HomeFragment.newInstance()
        TabBarItem.Videos -> TimelineFragment.newInstance(TimelineMode.VIDEOS)
        TabBarItem.Messages -> MessagesFragment.newInstance()
        TabBarItem.Discover -> DiscoverFragment.create()
        is TabBarItem.Dynamic -> {
            item.redirectUrl
                ?.let { QWebFragment.create(it, item.title, showToolbar = false, showBackButton = false) }
                ?: error("No url for dynamic item: $item")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draws edge to edge; the navigation-bar inset is then added back as bottom padding on the
        // tab bar by the insetter below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(binding.root)
        // Must run before setupNavigator, because the navigator's host calls getTabCount and
        // createFragment, which read these items from the tab bar.
        binding.mainTabBar.setItems(tabBarItems.toList())
        registerBackCallbacks()
        setupNavigator(savedInstanceState)
        setupTabBar()
        // Deeplinks are handled only on a fresh start; after recreation the restored navigator
        // state already reflects the earlier deeplink, and handling it again would push a second
        // copy.
        if (savedInstanceState == null) handleDeeplink(intent)

        binding.mainTabBar.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }

        binding.miniPlayer.setOnClickListener { openTalveRel() }
        // If the mini player is already laid out with no pending layout, its height is published
        // at once; otherwise a one-shot layout listener removes itself on the first layout and
        // publishes the height then, or 0 if the view is null.
        binding.miniPlayer.takeIf { ViewCompat.isLaidOut(it) && !it.isLayoutRequested }
            ?.let { _miniPlayerHeight.value = it.height }
            ?: run {
                binding.miniPlayer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v?.removeOnLayoutChangeListener(this)
                        _miniPlayerHeight.value = v?.height ?: 0
                    }
                })
            }
        observeViewModel()
    }

    override fun onDestroy() {
        // Stops the tab bar menu subscription before the views it writes to are destroyed.
        menuDisposable.dispose()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Unlike onCreate, every new intent is routed, because onNewIntent only delivers intents
        // that arrive while the activity already exists.
        handleDeeplink(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button goes through onBackPressed, so it follows the same back callbacks as the
        // system back key. Every menu item is reported as handled, because the when result is
        // always replaced by true.
        return when (item.itemId) {
            android.R.id.home -> onBackPressed()
            else -> Unit
        }.let { true }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saved after super so the navigator's stack state sits beside the fragment manager's;
        // setupNavigator reads it back through restore.
        fragmentNavigator.save(outState)
    }

    // Routes the deeplink target carried in the intent extras, if any.
    private fun handleDeeplink(intent: Intent?) {
        if (intent == null) return
        // The extra key must match the one written by createIntent; an intent without a
        // DeeplinkTarget is ignored.
        val target = IntentCompat.getParcelableExtra(intent, "nl.teltetro.app.DEEPLINK", DeeplinkTarget::class.java)
            ?: return
        when (target) {
            is DeeplinkTarget.Tab -> selectTab(target.tab)
            is DeeplinkTarget.Player -> openPlayer(target.channelId, target.autoPlayVideo)
            is DeeplinkTarget.ContentItem -> {
                // The Home tab is selected before the item is opened, so the detail screen is
                // shown from Home no matter which tab was active.
                selectTab(TabBarItem.Home)
                openTimelineItem(target.timelineItem)
            }
            is DeeplinkTarget.Comments -> {
                selectTab(TabBarItem.Home)
                openCommentsThread(target.contentId, null, null)
            }
            is DeeplinkTarget.Web -> openWebPage(target.url)
            DeeplinkTarget.Home -> selectTab(TabBarItem.Home)
            DeeplinkTarget.Profile -> openProfile()
            else -> Unit
        }
    }

    fun openStoryById(storyId: Int) {
        // Stories open with modal options, sliding up from the bottom instead of in from the side.
        fragmentNavigator.add(
            fragment = BinderFragment.newInstance(storyId),
            options = createModalOptions(),
        )
    }

    fun openCommentsForTitle(contentId: Int, title: String) {
        fragmentNavigator.showDialog(CommentsDialogFragment.newInstance(contentId, title))
    }

    fun openWebPage(url: String, title: String? = "", mode: QWebFragment.Mode = QWebFragment.Mode.Push) {
        // Push mode slides in from the right and shows a back button; Modal mode slides up from
        // the bottom and hides it. The default title is an empty string, not null.
        val options = when (mode) {
            QWebFragment.Mode.Push -> createPushOptions()
            QWebFragment.Mode.Modal -> createModalOptions()
        }
        fragmentNavigator.add(
            fragment = QWebFragment.create(url, title, mode, showBackButton = mode == QWebFragment.Mode.Push),
            options = options,
        )
    }

    fun openCommentsThread(contentId: Int, contentTitle: String?, contentDate: Long?) {
        fragmentNavigator.add(
            fragment = CommentsDetailFragment.newInstance(contentId, contentTitle, contentDate),
            options = createPushOptions()
        )
    }

    fun openTimelineItem(item: TimelineItem) {
        // Story items are diverted to the story screen; hybrid items get their own detail
        // fragment, and any other item uses the generic timeline detail.
        when (item) {
            is StoryItem -> openStoryById(item.id)
            else -> {
                val fragment = when (item) {
                    is HybridDetailItem -> HybridDetailFragment.newInstance(item)
                    else -> TimelineDetailFragment.newInstance(item)
                }
                fragmentNavigator.add(
                    fragment = fragment,
                    options = createPushOptions()
                )
            }
        }
    }

    fun openTrack(track: Track, @Suppress("UNUSED_PARAMETER") transitions: List<Pair<View, String>>?) {
        fragmentNavigator.add(
            fragment = TrackDetailFragment.newInstance(track),
            options = createPushOptions()
        )
    }

    fun openPlayer(channelId: String, autoPlay: Boolean) {
        // Asks the player to show the given channel, and autoPlay decides whether playback starts
        // on its own; the player is shown as a dialog, not pushed.
        val destination = TalveRelDestination.Channel(channelId, autoPlay)
        showTalveRelFragment(TalveRelFragment.newInstance(destination))
    }

    fun openPoll(id: Int, title: String, pollUrl: String) {
        fragmentNavigator.add(
            fragment = PollFragment.newInstance(id, title, pollUrl),
            options = createPushOptions()
        )
    }

    fun openClipDetail(clip: Clip) {
        fragmentNavigator.add(
            ClipDetailsFragment.newInstance(clip),
            createPushOptions()
        )
    }

    fun openNotifications() {
        fragmentNavigator.add(
            FavoritesFragment.create(),
            createPushOptions()
        )
    }

    fun openLiveStream() {
        LiveStreamVideoActivity.start(this)
    }

    fun openSearchQuery(query: String) {
        // Open dialogs are closed first, and the search itself is started by the view model.
        fragmentNavigator.dismissAllDialogs()
        viewModel.openSearch(query)
    }

    fun openTalveRel() {
        // Opens the player dialog with its default destination; the mini player's click also leads
        // here.
        TalveRelDestination.Default
            .let { TalveRelFragment.newInstance(it) }
            .let { showTalveRelFragment(it) }
    }

    fun openClipById(clipId: Int) {
        fragmentNavigator.add(
            ClipsFragment.newInstance(clipId),
            createPushOptions()
        )
    }

    fun openProfile() {
        fragmentNavigator.add(MyQFragment.createFragment(), createPushOptions())
    }

    @Suppress("UNUSED")
    fun openSearchHome() {
        fragmentNavigator.add(
            fragment = FavoriteTracksFragment.newInstance(),
            options = createPushOptions()
        )
    }

    fun openRecommendations() {
        fragmentNavigator.add(
            SearchTimelineFragment.newInstance(),
            createPushOptions()
        )
    }

    fun openTimelineOverview(tagId: Int, title: String, section: String) {
        fragmentNavigator.add(
            TimelineOverviewFragment.create(tagId, title, section),
            createPushOptions()
        )
    }

    fun openTagTimeline(tag: Tag) {
        fragmentNavigator.add(
            TagFragment.newInstance(tag),
            createPushOptions()
        )
    }

    fun openChannelDetail(channel: Channel) {
        fragmentNavigator.add(
            ChannelPlaylistFragment.newInstance(channel),
            createPushOptions()
        )

        fragmentNavigator.dismissAll()
    }

    @Suppress("UNUSED")
    fun openSchedule() {
        fragmentNavigator.add(SettingsFragment.newInstance(), createPushOptions())
    }

    @Suppress("UNUSED")
    fun openSettings() {
        fragmentNavigator.add(MyAccountFragment.newInstance(), createPushOptions())
    }

    /**
     * Dismissing open dialogs first means the player dialog is never stacked on another dialog,
     * such as comments.
     */
    fun showTalveRelFragment(fragment: DialogFragment) {
        fragmentNavigator.dismissAllDialogs()
        fragmentNavigator.showDialog(fragment)
    }

    fun showMiniPlayer() {
        // isVisible versus isGone: hiding uses GONE, so the mini player stops taking layout space.
        binding.miniPlayer.isVisible = true
    }

    fun hideMiniPlayer() {
        binding.miniPlayer.isGone = true
    }

    fun showTabBar() {
        // Delayed transitions are started on both views before their visibility changes, so
        // AutoTransition animates the show instead of snapping.
        TransitionManager.beginDelayedTransition(binding.mainTabBar, AutoTransition())
        TransitionManager.beginDelayedTransition(binding.miniPlayer, AutoTransition())

        binding.mainTabBarDivider.isVisible = true
        binding.miniPlayer.isVisible = true
        binding.mainTabBar.isVisible = true
    }

    fun hideTabBar() {
        TransitionManager.beginDelayedTransition(binding.mainTabBar, AutoTransition())
        TransitionManager.beginDelayedTransition(binding.miniPlayer, AutoTransition())

        // The same views are switched in the same transition as in showTabBar, but to GONE, so the
        // content can take the freed space.
        binding.mainTabBar.isGone = true
        binding.mainTabBarDivider.isGone = true
        binding.miniPlayer.isGone = true
    }

    fun navigateToTab(position: Int) {
        // Tab switches carry only the current stack index, with no animations set, unlike the push
        // and modal options.
        val builder = TransitionOptions.builder()
        builder.setCurrentFragment(fragmentNavigator.currentStackIndex)
        val options = builder.build()

        fragmentNavigator.navigateTo(position, options)
    }

    fun selectTab(item: TabBarItem) {
        // Dialogs are closed first so the chosen tab is not hidden behind one; byUser = true makes
        // the selection count as if the user had tapped it.
        fragmentNavigator.dismissAllDialogs()
        binding.mainTabBar.selectItem(item, byUser = true)
    }

    private fun observeViewModel() {
        // The mini player is updated on each player state the view model emits, while the activity
        // is at least started.
        viewModel.playerState.observe(
            this,
            ::onPlayerStateChanged
        )

        // A null from getContentIfNotHandled ends the observer without navigating, like any event
        // type not listed below.
        viewModel.navigationEvents.observe(
            this,
            Observer { event ->
                when (val goto = event.getContentIfNotHandled()) {
                    null -> return@Observer
                    MainEvent.ShowFullScreenLiveStream -> openLiveStream()
                    MainEvent.ShowRecommendationList -> openRecommendations()
                    is MainEvent.ShowComments -> openCommentsThread(goto.contentId, null, null)
                    is MainEvent.ShowProfile -> openProfile()
                    // Search from an event always starts with an empty query.
                    MainEvent.ShowSearch -> openSearchQuery("")
                    is MainEvent.ShowClipDetails -> openClipDetail(goto.clip)
                    is MainEvent.ShowPodcastDetails -> openClipById(goto.telraFenId)
                    is MainEvent.ShowLiveStream -> openPlayer(goto.channelId, true)
                    is MainEvent.ShowWebUrl -> openWebPage(goto.uri.toString())
                    is MainEvent.ShowToast -> Toast.makeText(this, goto.errorResId, Toast.LENGTH_LONG).show()
                    // ShowLiveStream always opens the channel with autoplay on, while PlayChannel
                    // passes the event's own flag.
                    MainEvent.ShowPlayer -> openTalveRel()
                    is MainEvent.ShowTimelineItem -> openTimelineItem(goto.timelineItem)
                    is MainEvent.SwitchToTab -> selectTab(goto.tabBarItem)
                    is MainEvent.ShowPoll -> openPoll(goto.id, goto.title, goto.pollUrl)
                    MainEvent.ShowHome -> selectTab(TabBarItem.Home)
                    is MainEvent.ShowChannelPlaylist -> openChannelDetail(goto.channel)
                    is MainEvent.ShowTimelineOverview -> openTimelineOverview(goto.id, goto.title, goto.section)
                    is MainEvent.PlayChannel -> openPlayer(goto.channelId, goto.autoPlayVideo)
                    else ->  return@Observer
                }
            }
        )
    }

    private fun onPlayerStateChanged(uiState: MediaSelection?) {
        // Nothing is shown before the player reports its first selection.
        uiState ?: return
        // The selection is turned into display state for the mini player, and the audio state is
        // passed to it separately.
        val playerUiState = PlayerUiState.fromStatefulMedia(uiState)
        binding.miniPlayer.setPlayerUiState(playerUiState)
        binding.miniPlayer.setPlayerState(audioState = uiState.audioState)
    }

    private fun setupNavigator(savedInstanceState: Bundle?) {
        // Host and listener are set before restore so the navigator can rebuild its tab roots and
        // report changes while restoring.
        fragmentNavigator.setHost(this)
        fragmentNavigator.setListener(object : FragmentNavigator.Listener {
            override fun onTransactionStarted(target: Fragment?, transactionType: FragmentNavigator.TransactionType) {
                updateBackCallbacks()
                updateTabBar()
            }

            override fun onFragmentChanged(fragment: Fragment?, position: Int) {
                updateBackCallbacks()
            }

            private fun updateBackCallbacks() {
                val current = fragmentNavigator.getCurrent()
                // Back is handled inside the content only when there is a current fragment and it
                // is not the root of its stack.
                contentBackCallback.isEnabled = current != null && !fragmentNavigator.isRoot
                // At any stack root other than HomeFragment, back switches to the Home tab. On
                // Home, with both callbacks disabled, the dispatcher falls back to the activity's
                // default back behaviour.
                homeBackCallback.isEnabled = current !is HomeFragment
            }

            private fun updateTabBar() {
                // takeIf passes only true on, and also returns it, so the elvis branch runs only
                // when there is no dialog. With a dialog open the bars are hidden; without one
                // they are shown.
                fragmentNavigator.hasDialog()
                    .takeIf { it } // hidden when is true
                    ?.also { this@MainActivity.hideTabBar() }
                    ?: this@MainActivity.showTabBar()
            }
        })

        // Restore gets a null bundle on a fresh start; reset runs after it in both cases.
        fragmentNavigator.restore(savedInstanceState = savedInstanceState)
        fragmentNavigator.reset()
    }

    private fun registerBackCallbacks() {
        // OnBackPressedDispatcher tries enabled callbacks in reverse order of registration, so
        // contentBackCallback, added second, takes priority over homeBackCallback.
        onBackPressedDispatcher.addCallback(this, homeBackCallback)
        onBackPressedDispatcher.addCallback(this, contentBackCallback)
    }

    private fun setupTabBar() {
        // The mini player's play/pause control is wired to the view model, not to the player
        // screen.
        binding.miniPlayer.togglePlayPauseListener = viewModel::togglePlayPause

        // Every emitted menu replaces the tab bar menu; errors are only logged, and the
        // subscription is held in menuDisposable until onDestroy.
        menuDisposable = tabBarRepository.observeItems().subscribe(binding.mainTabBar::setMenu) {
            AppLogger.error(it, "Reading the menu for the tab bar failed")
        }

        binding.mainTabBar.setOnTabBarItemSelectedListener(object : QTabBar.OnTabBarItemSelectedListener {
            override fun onItemSelected(position: Int, item: TabBarItem) {
                fragmentNavigator.isRoot
                    .let { isRoot ->
                        when (isRoot) {
                            // At a stack root the current fragment gets a click callback, if it
                            // implements ClickListener.
                            true -> (fragmentNavigator.getCurrent() as? ClickListener)?.onClick()
                            else -> {
                                // Below the root, dialogs are closed and the stack returns to its
                                // root.
                                fragmentNavigator.dismissAll()
                                fragmentNavigator.popToRoot()
                            }
                        }
                    }
            }

            override fun onItemReselected(position: Int, item: TabBarItem) {
                navigateToTab(position)
            }
        })
    }

    /**
     * Modal: the new screen slides up from the bottom while the old one fades; popping reverses
     * this. The entry is added to the back stack, so back removes it.
     */
    private fun createModalOptions(): TransitionOptions {
        val builder = TransitionOptions.builder()
        builder.setCurrentFragment(fragmentNavigator.currentStackIndex)
        return builder
            .setAnimations(
                enter = R.anim.slide_in_bottom,
                exit = android.R.anim.fade_out,
                popEnter = android.R.anim.fade_in,
                popExit = R.anim.slide_out_bottom
            )
            .setAddToBackStack(true)
            .build()
    }

    /**
     * Push: horizontal slide, new from the right and old out to the left, with mirrored pop
     * animations; the entry is also added to the back stack.
     */
    private fun createPushOptions(): TransitionOptions {
        val builder = TransitionOptions.builder()
        builder.setCurrentFragment(fragmentNavigator.currentStackIndex)
        return builder
            .setAnimations(
                enter = R.anim.slide_in_right,
                exit = R.anim.slide_out_left,
                popEnter = R.anim.slide_in_left,
                popExit = R.anim.slide_out_right
            )
            .setAddToBackStack(true)
            .build()
    }

    private inner class ContentBackCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            // The current fragment decides how it leaves through
            // BackPressListener.canHandleBack(). When that returns true, the pop uses the modal
            // (downward) animations instead of the horizontal push ones.
            val shouldDismiss = fragmentNavigator.getCurrent() is BackPressListener
                && (fragmentNavigator.getCurrent() as BackPressListener).canHandleBack()

            fragmentNavigator.popTo(
                options = when {
                    shouldDismiss -> createModalOptions()
                    else -> createPushOptions()
                }
            )
        }
    }

    private inner class HomeBackCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {
        override fun handleOnBackPressed() {
            // Selecting Home as a user action, like a tap on the Home tab, runs the tab bar's
            // selection listener.
            binding.mainTabBar.selectItem(TabBarItem.Home, byUser = true)
        }
    }

    companion object IntentFactory {
        /**
         * A plain launch with no deeplink extra; handleDeeplink returns early for such an intent.
         */
        fun baseIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

        /**
         * Stores the target under the same extra key that handleDeeplink reads; DeeplinkTarget
         * must be Parcelable for putExtra and getParcelableExtra to accept it.
         */
        fun createIntent(context: Context, target: DeeplinkTarget): Intent =
            baseIntent(context).putExtra("nl.teltetro.app.DEEPLINK", target)
    }
}
