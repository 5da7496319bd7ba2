/*
 * Hosts a scrollable timeline with a horizontal tag filter bar above it. Paged timeline items,
 * load states, MGP, offer, user and tag data come from TimelineViewModel as LiveData and are
 * pushed into the adapters and the loader, error and swipe-refresh views. Clicks and embedded
 * hybrid events from the list go back to that view model or to MainViewModel and MainActivity. The
 * recyclers share a view pool from the activity's Koin scope. Tag selection goes round-trip: the
 * filter adapter calls selectTag, the view model republishes the tag, and the fragment then marks
 * it, logs it and scrolls the bar.
 */
@file:OptIn(KoinInternalApi::class)

package app.filter

import android.content.ComponentCallbacks
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import analytics.AnalyticsTracker
import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player2.BaseFragment
import app.player2.BaseFragment.ToolbarMode
import app.player2.ClickListener
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.android.material.imageview.ShapeableImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import data.AuthStatus
import app.ui.binding.FragmentTimelineBinding
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.windowInsetTypesOf
import app.extensions.handleNavigationEvent
import app.extensions.inflateLayout
import app.extensions.openInExternalBrowser
import app.extensions.showGeneralErrorDialog
import app.extensions.showLoginDialog
import app.events2.DeeplinkEvent
import app.events2.UiEvent
import app.events2.NavigateEvent
import app.events2.NavigationEvent
import app.events2.PlayChannelAudio
import app.events2.PlayOnDemandAudio
import app.events2.ShowAuthenticationEvent
import app.events2.StartedPlayingAudio
import app.events2.StopAudio
import app.events2.StoppedPlayingAudio
import kotlinx.coroutines.launch
import app.ui.layout.PageSnapHelper
import logging.AppLogger
import mgp.MgpActionVote
import mgp.MgpClickEvent
import mgp.VoteClickEvent
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.ui.base.QLoader
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.MainViewModel
import nl.teltetro.ui.mgp.MgpView
import nl.teltetro.ui.offer.OfferView
import nl.teltetro.ui.poll.PollView
import nl.teltetro.ui.timeline.TimelineMode
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.getScopeId
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import app.di.ViewPoolType
import viewbinding.viewBinding
import org.koin.core.annotation.KoinInternalApi

/**
 * Also acts as a ClickListener, whose onClick scrolls the timeline back to the top.
 */
class TimelineFragment : BaseFragment(R.layout.fragment_timeline), ClickListener {

    override val toolbarMode = ToolbarMode.SHOW_UNCHANGED

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    override val statusBarColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.statusBarGrey)
    }
    /**
     * The TimelineMode is read from the arguments under "extra_mode", the key newInstance writes.
     * requireArguments throws if the fragment was built without arguments.
     */
    private val timelineViewModel: TimelineViewModel by viewModel {
        parametersOf(
            BundleCompat.getParcelable(
                requireArguments(),
                "extra_mode",
                TimelineMode::class.java
            )
        )
    }
    private val mainViewModel: MainViewModel by activityViewModel()
    /**
     * Used only for analytics: logScreen when the view is created and logFilterSelected when the
     * selected tag changes.
     */
    private val offerViewModel: AnalyticsTracker by inject()

    // Resolved from the Koin scope of the hosting activity
    private val recycledViewPool: RecyclerView.RecycledViewPool by lazy(LazyThreadSafetyMode.NONE) {
        // Reuses the activity's scope if it exists, otherwise creates it under the same scope id
        // with the ComponentActivity qualifier. Fragments in the same activity therefore resolve
        // the Timeline-named pool from that one scope.
        val koin = getKoin()
        val scopeId = requireActivity().getScopeId()
        val scope = koin.getScopeOrNull(scopeId)
            ?: koin.createScope(scopeId, TypeQualifier(ComponentActivity::class))
        scope.get(named(ViewPoolType.Timeline))
    }
    /**
     * Read and cleared by the paging observer after the next list is submitted, so one request
     * scrolls to the top at most once.
     */
    private var scrollToTopPending: Boolean = false

    /**
     * Despite its name, this is the filter bar's adapter; tapping a tag calls
     * timelineViewModel.selectTag.
     */
    private val timelineAdapter by lazy(LazyThreadSafetyMode.NONE) {
        FilterAdapter(timelineViewModel::selectTag)
    }
    private val filterSnapHelper by lazy(LazyThreadSafetyMode.NONE) { PageSnapHelper() }
    /**
     * On destroy, both layout managers are nulled so the recyclers detach their child views.
     */
    private val binding by viewBinding({ destroyedBinding: FragmentTimelineBinding? ->
        destroyedBinding?.timelineRecycler?.layoutManager = null
        destroyedBinding?.filterRecycler?.layoutManager = null
    }) { FragmentTimelineBinding.bind(requireView()) }

    companion object {
        fun newInstance(mode: TimelineMode): TimelineFragment = TimelineFragment().apply {
            arguments = bundleOf("extra_mode" to mode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is launched once per fragment instance, not per view. observeMgp runs on every
        // resume and is cancelled whenever the fragment drops below RESUMED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                timelineViewModel.observeMgp()
            }
        }
    }

    /**
     * Runs before super.onPause, at the same point where the repeatOnLifecycle block started in
     * onCreate cancels observeMgp.
     */
    override fun onPause() {
        timelineViewModel.disconnect()
        super.onPause()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged each time the view is created, so coming back from the back stack logs the screen
        // again.
        offerViewModel.logScreen(timelineViewModel.modeName)
        Insetter.builder()
            .padding(windowInsetTypesOf(statusBars = true))
            .applyToView(binding.root)

        // Must come before observeViewModels and setupRecyclerViews, which both look up the
        // profile and search icons inside this inflated toolbar layout.
        binding.timelineToolbar.inflateLayout(timelineViewModel.toolbarLayoutRes, true)

        observeViewModels()
        setupRecyclerViews()
    }

    /**
     * The scroll is posted so it runs after pending layout. Because it can run later, it re-checks
     * that the captured lifecycle is still at least STARTED before scrolling to position 0.
     */
    override fun onClick() {
        view ?: return
        val lifecycle = lifecycle
        binding.timelineRecycler.post {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                binding.timelineRecycler.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Used for the first adapter and for each replacement in setTimelineItems, so every instance
     * gets the same callbacks.
     */
    private fun createTimelineAdapter() = TimelineAdapter(
        timelineViewModel::onItemClick,
        { requireActivity().showLoginDialog() },
        timelineViewModel::retry,
        ::handleHybridEvent,
        ::handleMgpEvent,
        timelineViewModel::subscribe,
        this::openInExternalBrowser
    )

    /**
     * Events come from hybrid content inside timeline items. When the content starts its own
     * audio, main playback is paused; when it stops, main playback resumes. Any other event type
     * is only logged at debug level.
     */
    private fun handleHybridEvent(event: UiEvent) {
        when (event) {
            StartedPlayingAudio -> mainViewModel.pausePlayback()
            StoppedPlayingAudio -> mainViewModel.resumePlayback()
            is NavigateEvent -> handleNavigationEvent(event)
            is NavigationEvent -> handleNavigationEvent(event)
            is ShowAuthenticationEvent -> activity?.showLoginDialog()
            is PlayChannelAudio -> mainViewModel.handlePlayChannelAudio(event)
            is PlayOnDemandAudio -> mainViewModel.handlePlayOnDemandEvent(event)
            is StopAudio -> mainViewModel.stopPlayer()
            is DeeplinkEvent -> mainViewModel.handleDeeplink(event)
            else -> AppLogger.debug("TimelineFragment not interested in $event")
        }
    }

    /**
     * In-app links open through MainActivity.openWebPage, so nothing happens if the host is
     * another activity. Failures opening an external link are caught and logged rather than
     * thrown.
     */
    private fun handleNavigationEvent(event: NavigateEvent) {
        if (event.inApp) {
            (activity as? MainActivity)?.apply {
                openWebPage(event.url)
            }
        } else {
            try {
                openInExternalBrowser(event.url)
            } catch (e: Exception) {
                AppLogger.error(e, "Something went wrong while trying to handle ${event.url}: ${e.message}")
            }

        }
    }

    /**
     * A vote sends the MGP id to the view model, an action vote starts the given channel's audio,
     * and every other MGP click is ignored.
     */
    private fun handleMgpEvent(event: MgpClickEvent) {
        when (event) {
            is VoteClickEvent -> {
                timelineViewModel.voteMgp(event.id)
            }

            is MgpActionVote -> {
                mainViewModel.playChannelAudio(event.channelId)
            }

            else -> {}
        }
    }

    private fun setupRecyclerViews() {
        with(binding) {
            timelineRecycler.setHasFixedSize(true)
            timelineRecycler.layoutManager = LinearLayoutManager(requireContext())
            timelineRecycler.adapter = createTimelineAdapter()
            // The pool comes from the activity scope, so view holders can be reused across
            // fragments that resolve the same pool.
            timelineRecycler.setRecycledViewPool(recycledViewPool)
            // The divider decoration is added only if the drawable resolves; otherwise the
            // timeline has no dividers.
            val divider = AppCompatResources.getDrawable(requireContext(), R.drawable.timeline_divider)
            if (divider != null) {
                val itemDecoration = DividerDecoration(requireContext())
                itemDecoration.setDrawable(divider)
                timelineRecycler.addItemDecoration(itemDecoration)
            }

            // The custom refresh view gets swipe_to_refresh_margin as top and bottom padding and a
            // fixed swipe_to_refresh_height, at full width.
            val loader = QLoader(requireContext()).apply {
                setPadding(
                    0,
                    resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_margin),
                    0,
                    resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_margin)
                )
            }
            val height = resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_height)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            swipeRefreshLayout.setRefreshView(loader, layoutParams)
            swipeRefreshLayout.setOnRefreshListener { timelineViewModel.refresh() }
            errorLayout.onRetry = { timelineViewModel.retry() }

            // Lookups are null-safe because the toolbar layout depends on the mode and may not
            // contain these icons; an icon that is missing simply gets no listener.
            timelineToolbar.findViewById<View>(R.id.timelineToolbarProfileIcon)
                ?.setOnClickListener { (activity as? MainActivity)?.openProfile() }
            timelineToolbar.findViewById<View>(R.id.timelineToolbarSearchIcon)
                ?.setOnClickListener { (activity as? MainActivity)?.openRecommendations() }

            filterRecycler.setHasFixedSize(true)
            filterRecycler.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // The horizontal filter bar is backed by timelineAdapter and snaps through the
            // PageSnapHelper held in filterSnapHelper.
            filterRecycler.adapter = timelineAdapter
            filterSnapHelper.attachToRecyclerView(filterRecycler)
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so the observers are removed with the view
     * and added again when a new view is created.
     */
    private fun observeViewModels() {
        with(timelineViewModel) {
            // The paged list goes through setTimelineItems, which may swap the adapter. Later
            // observers therefore re-read the adapter from the recycler instead of caching it.
            getPagingItems().observe(viewLifecycleOwner) {
                setTimelineItems(it)
                if (scrollToTopPending) {
                    binding.timelineRecycler.smoothScrollToPosition(0)
                    scrollToTopPending = false
                }
            }

            // getContentIfNotHandled returns content only once, so a re-delivered value (for
            // example after the view is recreated) does not open the item again.
            itemClickEventsState.observe(viewLifecycleOwner) {
                val content = it.getContentIfNotHandled() ?: return@observe
                (activity as? MainActivity)?.openTimelineItem(content)
            }

            hybridDetailEventsState.observe(viewLifecycleOwner) {
                val content = it.getContentIfNotHandled() ?: return@observe
                (activity as? MainActivity)?.openTimelineItem(content)
            }

            socialLinkEventsState.observe(viewLifecycleOwner) {
                val url = it.getContentIfNotHandled() ?: return@observe
                openInExternalBrowser(url)
            }

            // tertiaryItems controls only the swipe-refresh spinner and the loader. Unlike
            // secondaryItems, its ERROR branch does not show the error layout.
            tertiaryItems.observe(viewLifecycleOwner) {
                when (it.status) {
                    AuthStatus.ERROR -> {
                        binding.loader.visibility = View.GONE
                        binding.swipeRefreshLayout.isRefreshing = false
                    }

                    AuthStatus.LOADING -> binding.swipeRefreshLayout.isRefreshing = true
                    AuthStatus.SUCCESS -> with(binding) {
                        errorLayout.visibility = View.GONE
                        loader.visibility = View.GONE
                        swipeRefreshLayout.visibility = View.VISIBLE
                        swipeRefreshLayout.isRefreshing = false
                    }

                    else -> {}
                }
            }

            // secondaryItems drives the full-screen states: LOADING hides the list and shows the
            // loader, and ERROR shows errorLayout with the exception.
            secondaryItems.observe(viewLifecycleOwner) {
                when (it.status) {
                    AuthStatus.SUCCESS -> with(binding) {
                        errorLayout.visibility = View.GONE
                        loader.visibility = View.GONE
                        swipeRefreshLayout.visibility = View.VISIBLE
                        swipeRefreshLayout.isRefreshing = false
                    }

                    AuthStatus.LOADING -> with(binding) {
                        errorLayout.visibility = View.GONE
                        swipeRefreshLayout.visibility = View.GONE
                        loader.visibility = View.VISIBLE
                    }

                    AuthStatus.ERROR -> with(binding) {
                        errorLayout.setException(it.error)
                        errorLayout.visibility = View.VISIBLE
                        loader.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                    }

                    else -> {}
                }
            }

            // The cast holds because every adapter set on timelineRecycler comes from
            // createTimelineAdapter. LOADING and ERROR map to matching footer states; every other
            // status clears the footer.
            primaryItems.observe(viewLifecycleOwner) {
                val adapter = binding.timelineRecycler.adapter as TimelineAdapter

                when (it.status) {
                    AuthStatus.LOADING -> adapter.setFooterState(TimelineAdapter.FooterState.LOADING)
                    AuthStatus.ERROR -> adapter.setFooterState(TimelineAdapter.FooterState.ERROR)
                    else -> adapter.setFooterState(TimelineAdapter.FooterState.NONE)
                }
            }

            // On success, non-null MGP data goes to the adapter. Errors are logged and, if
            // present, also recorded in Crashlytics.
            observeState().observe(viewLifecycleOwner) { qr ->
                val adapter = binding.timelineRecycler.adapter as TimelineAdapter
                when (qr.status) {
                    AuthStatus.SUCCESS -> qr.data?.let { adapter.updateMgp(it) }
                    AuthStatus.ERROR -> {
                        AppLogger.error(qr.error)
                        qr.error?.let { FirebaseCrashlytics.getInstance().recordException(it) }
                    }

                    else -> {}
                }
            }

            getOffer().observe(viewLifecycleOwner) { offer ->
                val adapter = binding.timelineRecycler.adapter as TimelineAdapter
                adapter.updateOffer(offer)
            }

            // Each error event is handled once: it shows the generic subscription error dialog and
            // is recorded in Crashlytics.
            getErrors().observe(viewLifecycleOwner) {
                val error = it.getContentIfNotHandled() ?: return@observe
                requireActivity().showGeneralErrorDialog(getString(R.string.subscription_error))
                FirebaseCrashlytics.getInstance().recordException(error)
            }

            userInfo.observe(viewLifecycleOwner) { userInfo ->
                val imageView =
                    binding.timelineToolbar.findViewById<ImageView>(R.id.timelineToolbarProfileIcon)
                imageView?.let {
                    val url = userInfo?.thumbnailUrl
                    // The ImageLoader is taken from the view context's Koin scope when that
                    // context is a ComponentCallbacks, otherwise from the global Koin context. If
                    // Koin throws IllegalStateException, a new loader is built for this request.
                    val imageLoader = try {
                        (it.context as? ComponentCallbacks)?.let { callbacks ->
                            callbacks.getKoinScope().get<ImageLoader>()
                        } ?: GlobalContext.get().get<ImageLoader>()
                    } catch (e: IllegalStateException) {
                        ImageLoader.Builder(it.context).build()
                    }

                    // A null user or thumbnail URL makes Coil use the fallback avatar. Hardware
                    // bitmaps are disallowed only when the target is a ShapeableImageView.
                    imageLoader.enqueue(
                        ImageRequest.Builder(it.context)
                            .data(url)
                            .target(it)
                            .apply {
                                placeholder(R.drawable.icon_avatar)
                                fallback(R.drawable.icon_avatar)
                                error(R.drawable.icon_avatar)
                            }
                            .allowHardware(it !is ShapeableImageView)
                            .build()
                    )
                }
            }

            // An empty tag list hides both the filter bar and its divider. A non-empty list with
            // nothing selected yet selects the first tag, which comes back through getSelectedTag.
            tags.observe(viewLifecycleOwner) { tags ->
                timelineAdapter.tags = tags
                val visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
                binding.filterRecycler.visibility = visibility
                binding.filterDivider.visibility = visibility
                if (tags.isNotEmpty() && timelineAdapter.selectedFilterId == null) {
                    selectFirstTag()
                }
            }

            // Analytics fire only when the id differs from the one already marked. For example,
            // with tag 3 selected, a re-emission of 3 only marks and scrolls, while tag 5 is also
            // logged.
            getSelectedTag().observe(viewLifecycleOwner) { selectedTag ->
                selectedTag ?: return@observe
                val id = selectedTag.id
                val selectedId = timelineAdapter.selectedFilterId
                if (selectedId == null || id != selectedId) {
                    offerViewModel.logFilterSelected(selectedTag.id, selectedTag.name)
                }
                timelineAdapter.selectedFilterId = selectedTag.id
                scrollToFilterPosition(selectedTag.id)
            }
        }
    }

    /**
     * The bar is scrolled so the selected tag's chip lands where PageSnapHelper would snap it.
     */
    private fun scrollToFilterPosition(tagId: Int) {
        val layoutManager = binding.filterRecycler.layoutManager as RecyclerView.LayoutManager
        // positionOf maps the tag id to an adapter position.
        val scrollToPosition = timelineAdapter.positionOf(tagId)
        val view = layoutManager.findViewByPosition(scrollToPosition)

        when {
            // If the position exists but its view is not laid out, the bar smooth-scrolls to it. A
            // negative position with no view matches neither branch, so nothing happens.
            view == null && scrollToPosition >= 0 -> binding.filterRecycler.smoothScrollToPosition(
                scrollToPosition
            )

            view != null -> {
                // True for any position from 1 up to, but not including, itemCount.
                val isSecondVisible =
                    scrollToPosition in 1..<layoutManager.itemCount
                // The snap helper is told whether the chip is past the first position. For
                // example, position 0 gives false, and position 2 of 5 gives true.
                val snapDistance = filterSnapHelper.calculateSnapDistance(
                    layoutManager, view, isSecondVisible
                )

                // A zero distance in both axes means the chip is already in place, so no scroll is
                // started.
                if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                    binding.filterRecycler.smoothScrollBy(snapDistance[0], snapDistance[1])
                }
            }
        }
    }

    /**
     * For example, the first paged list goes into the initial adapter; when a later list arrives,
     * the old adapter already holds a list, so a new adapter is created and attached before the
     * list is submitted.
     */
    private fun setTimelineItems(items: PagedList<TimelineItem>) {
        var adapter = binding.timelineRecycler.adapter as TimelineAdapter

        // An adapter that already holds a list is replaced by a fresh one before submitting.
        if (adapter.currentList != null) {
            adapter = createTimelineAdapter()
            binding.timelineRecycler.adapter = adapter
        }
        adapter.submitList(items)
    }

    /**
     * Vertical divider decoration that leaves out offers, MGP's and polls.
     */
    private class DividerDecoration(context: Context) :
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {

        /**
         * Returning early leaves outRect untouched, so no divider space is reserved below offer,
         * MGP and poll views.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // No divider for Polls, Offers and MGP's
            if (view is OfferView || view is MgpView || view is PollView) return

            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
