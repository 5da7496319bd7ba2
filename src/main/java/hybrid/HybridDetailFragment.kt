/*
 * Shows one hybrid item as a web page under a toolbar. The item arrives through the fragment
 * arguments and is handed to a fragment-scoped view model in onCreate. Once the view exists,
 * observers on that view model load the item's source URL and title, update the like state, share
 * the item and turn errors into a login screen or dialogs. Events raised from the web page are
 * routed through one handler, mostly to the activity-scoped main view model, so audio in the page
 * pauses and resumes the app's player.
 */
package hybrid

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import app.player2.BackClickEvent
import app.player2.BaseFragment
import app.player2.LikeClickEvent
import app.player2.ShareClickEvent
import be.joefm.app.R
import viewbinding.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import app.extensions.handleNavigationEvent as onEvent
import app.extensions.openInExternalBrowser as openUrl
import app.extensions.shareArticle as shareText
import app.extensions.showGeneralErrorDialog as showError
import app.extensions.showNetworkErrorDialog as showInfo
import app.extensions.openLogin as startAuthenticationFlow
import logging.AppLogger
import app.ui.binding.WebViewBinding2 as FragmentHybridDetailBinding
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import app.events2.DeeplinkEvent
import app.events2.UiEvent as HybridEvent
import app.events2.NavigateEvent
import app.events2.PlayChannelAudio
import app.events2.PlayOnDemandAudio
import app.events2.NavigationEvent as ShareItemEvent
import app.events2.ShowAuthenticationEvent
import app.events2.StartedPlayingAudio
import app.events2.StopAudio
import app.events2.StoppedPlayingAudio
import nl.teltetro.data.timeline.HybridDetailItem
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.MainViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class HybridDetailFragment : BaseFragment(R.layout.fragment_hybrid_detail) {
    companion object {
        /**
         * The item is stored under the same key that onCreate reads back, so creating the fragment
         * any other way makes onCreate throw.
         */
        fun newInstance(item: HybridDetailItem): HybridDetailFragment = HybridDetailFragment().apply {
            arguments = bundleOf("nl.teltetro.app.ITEM" to item)
        }
    }

    override val insetMode = BaseFragment.InsetMode.SHOW_UNCHANGED

    private val toolbarBackgroundColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.qToolbarBackgroundColor)
    }

    private val viewModel by viewModel<HybridDetailViewModel>()
    /**
     * Shared with the hosting activity, so playback and deeplink commands sent here reach the
     * app-wide player and navigation.
     */
    private val mainViewModel by activityViewModel<MainViewModel>()
    /**
     * Binds requireView(), so the binding is usable only while the fragment's view exists.
     */
    private val binding by viewBinding { FragmentHybridDetailBinding.bind(requireView()) }

    // Applies the bottom inset as padding of the root view
    private val bottomInsetListener = { bottomInset: Int ->
        binding.root.setPadding(0, 0, 0, bottomInset)
    }

    override fun getToolbarColor() = toolbarBackgroundColor

    override fun getInsetsListener() = bottomInsetListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated subscribes to getItem, so the observers there see the item
        // once the view is ready.
        viewModel.setItem(
            arguments?.let { BundleCompat.getParcelable(it, "nl.teltetro.app.ITEM", HybridDetailItem::class.java) }
                ?: throw UnsupportedOperationException(
                    "HybridDetailFragment should be instantiated using .newInstance(HybridDetailItem)")
        )
    }

    /**
     * The web view is paused before super.onPause and resumed after super.onResume, mirroring the
     * fragment's lifecycle order.
     */
    override fun onPause() {
        binding.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses viewLifecycleOwner, which only exists from this point, so observing cannot move
        // into onCreate.
        observeViewModel()
        setupToolbar()
    }

    private fun handleHybridEvent(uiEvent: HybridEvent) {
        when {
            // Audio events are matched by equality, not type. Page audio pauses the main player,
            // and stopping it resumes the player.
            uiEvent == StartedPlayingAudio -> mainViewModel.pausePlayback()
            uiEvent == StoppedPlayingAudio -> mainViewModel.resumePlayback()
            uiEvent is NavigateEvent -> handleNavigation(uiEvent)
            // Calls the aliased handleNavigationEvent extension on this fragment.
            uiEvent is ShareItemEvent -> this@HybridDetailFragment.onEvent(uiEvent)
            uiEvent is ShowAuthenticationEvent -> activity?.startAuthenticationFlow()
            uiEvent is PlayChannelAudio -> mainViewModel.handlePlayChannelAudio(uiEvent)
            uiEvent is PlayOnDemandAudio -> mainViewModel.handlePlayOnDemandEvent(uiEvent)
            uiEvent is StopAudio -> mainViewModel.stopPlayer()
            uiEvent is DeeplinkEvent -> mainViewModel.handleDeeplink(uiEvent)
            else -> AppLogger.debug("HybridDetailFragment not interested in $uiEvent")
        }
    }

    private fun handleNavigation(uiEvent: NavigateEvent) {
        // In-app links open only if the host is a MainActivity; otherwise nothing happens.
        // External links that fail to open are logged, not rethrown.
        if (uiEvent.inApp) {
            (activity as? MainActivity)?.openWebPage(uiEvent.url)
        } else {
            try {
                openUrl(uiEvent.url)
            } catch (e: Exception) {
                AppLogger.error(e, "Something went wrong while trying to handle ${uiEvent.url}: ${e.message}")
            }
        }
    }

    private fun setupToolbar() {
        // Pads the toolbar's top by the status bar inset so it sits below the status bar.
        binding.toolbar.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }
        binding.toolbar.setOnClickListener {
            when (it) {
                is BackClickEvent -> activity?.onBackPressed()
                is ShareClickEvent -> viewModel.openItemDetail()
                is LikeClickEvent -> viewModel.favoriteArticle(it.isLiked)
            }
        }

        binding.webView.setEventListener { uiEvent ->
            handleHybridEvent(uiEvent)
        }
    }

    private fun observeViewModel() {
        // getContentIfNotHandled yields the content only once, so re-observing, for example after
        // the view is recreated, does not share again.
        viewModel.getDetailEvent().observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let { timelineItem ->
                when (timelineItem) {
                    is HybridDetailItem -> {
                        val context = requireContext()
                        context.shareText(timelineItem.hybrid.src)
                    }
                    else -> AppLogger.warn("How to share: $timelineItem is currently undefined!")
                }
            }
        })

        viewModel.isFavorite().observe(viewLifecycleOwner, Observer {
            // A null value counts as not liked.
            binding.toolbar.setLiked(it == true)
        })

        // Only a HybridDetailItem sets the title and loads its src. Any other item leaves the
        // toolbar and web view unchanged.
        viewModel.getItem().observe(viewLifecycleOwner, Observer { timelineItem ->
            when (timelineItem) {
                is HybridDetailItem -> {
                    binding.toolbar.setTitle(timelineItem.summary)

                    binding.webView.loadUrl(timelineItem.hybrid.src)
                }
                else -> Unit
            }
        })

        viewModel.getError().observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let { throwable ->
                activity?.let {
                    // Errors are matched by equality against the two exception values. Anything
                    // else shows the general error dialog, and the error is dropped if there is no
                    // activity.
                    when (throwable) {
                        NotSignedInException -> it.startAuthenticationFlow()
                        NoNetworkException -> it.showInfo()
                        else -> it.showError()
                    }
                }
            }
        })

    }

}
