/*
 * Hosts the search screen, which switches between a suggestion list and a paged list of timeline
 * results, both fed by LiveData from TimelineViewModel. onViewCreated wires the back button, the
 * two RecyclerViews, the SearchView and swipe-to-refresh, then subscribes to the view model. Each
 * load, prepend and append state shows or hides the loader, the error layout, the empty-result
 * view, the suggestions and the results. Clicks are forwarded to the view model and come back as
 * one-shot events that open items or links through MainActivity.
 */
package app.search

import android.os.Bundle
import android.view.InflateException
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.ViewPoolType
import app.drawer.DrawerState
import app.extensions.hideKeyboard
import app.extensions.openInAppBrowser
import app.extensions.showLoginDialog
import app.filter.TimelineAdapter
import app.filter.TimelineAdapter.FooterState
import app.player2.BaseFragment
import app.player2.ClickListener
import be.joefm.app.R
import viewbinding.viewBinding
import data.AuthStatus
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.windowInsetTypesOf
import kotlin.LazyThreadSafetyMode.NONE
import app.ui.binding.SearchBinding as FragmentSearchTimelineBinding
import nl.teltetro.ui.base.QLoader
import nl.teltetro.ui.main.MainActivity
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.getScopeId
import org.koin.core.qualifier.named

/**
 * ClickListener's onClick scrolls the results back to the top.
 */
class SearchTimelineFragment : BaseFragment(R.layout.fragment_search_timeline), ClickListener {
    override val statusBarMode: StatusBarMode
        get() = StatusBarMode.SHOW_UNCHANGED

    override val statusBarColor: Int
        get() = secondaryStatusBarColor
    override val lightStatusBar: Boolean
        get() = isLightStatusBar
    /**
     * The given height is applied only as bottom padding to the suggestions container and the
     * results list, with the other three sides set to zero.
     */
    override fun getInsetsListener(): ((Int) -> Unit)? = { statusBarHeight ->
        binding.searchSuggestionsContainer.setPadding(0, 0, 0, statusBarHeight)
        binding.searchResultRecyclerView.setPadding(0, 0, 0, statusBarHeight)
    }
    /**
     * The binding is built from requireView(), so it can only be touched after
     * super.onViewCreated; adapters are attached in the setup calls before observeViewModel can
     * push data into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root by the status bar inset.
        Insetter.builder()
            .padding(windowInsetTypesOf(statusBars = true))
            .applyToView(binding.root)
        setupBackButton()
        setupSuggestionsList()
        setupResultsList()
        setupSearchView()
        setupSwipeRefresh()
        // The full-screen error layout retries the same append request as the adapter's footer
        // retry.
        binding.errorLayout.onRetry = { viewModel.retryAppend() }
        observeViewModel()
    }
    /**
     * Written by the drawer-state observer and read by the back button; any state other than OPEN
     * leaves it false.
     */
    private var isSearchOpen = false
    /**
     * Lazy, so resources are read only on first use, once the fragment is attached.
     */
    private val isLightStatusBar by lazy {
        resources.getBoolean(R.bool.lightStatusBar)
    }
    private val secondaryStatusBarColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.secondaryStatusBar)
    }
    /**
     * viewModel() comes from Koin.
     */
    private val viewModel: TimelineViewModel by viewModel()

    // The pool is shared through the hosting activity's Koin scope.
    private val recycledViewPool by lazy(NONE) {
        getKoin()
            .getOrCreateScope<MainActivity>(requireActivity().getScopeId())
            .get<RecyclerView.RecycledViewPool>(named(ViewPoolType.Timeline))
    }

    /**
     * BindingCleaner runs on the binding when the delegate clears it.
     */
    private val binding by viewBinding(BindingCleaner) {
        FragmentSearchTimelineBinding.bind(requireView())
    }
    /**
     * setQuery with submit=true fires onQueryTextSubmit, so tapping a suggestion runs a search
     * with that text.
     */
    private val suggestionsAdapter by lazy {
        SearchSuggestionAdapter { suggestion ->
            binding.searchView.setQuery(suggestion, true)
        }
    }
    private val resultsAdapter by lazy {
        TimelineAdapter(
            onItemClick = { timelineItem ->
                viewModel.onItemClick(timelineItem)
            },
            onLoginRequired = { requireActivity().showLoginDialog() },
            onRetryAppend = {
                viewModel.retryAppend()
            }
        )
    }

    /**
     * Returns early when there is no view, because the binding needs one.
     */
    override fun onClick() {
        view ?: return
        // The lifecycle is captured before posting, and the state is checked again when the
        // runnable runs, so a scroll queued before the fragment stopped is dropped.
        val lCycle = lifecycle
        binding.searchResultRecyclerView.post {
            if (lCycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                binding.searchResultRecyclerView.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Throws InflateException if the divider drawable cannot be loaded, instead of adding a
     * decoration with no drawable.
     */
    private fun createDividerDecoration(): DividerItemDecoration {
        val decoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        decoration.setDrawable(
            AppCompatResources.getDrawable(requireContext(), R.drawable.timeline_divider)
                ?: throw InflateException("Failed to inflate: R.drawable.timeline_divider")
        )
        return decoration
    }

    /**
     * OPEN hides MainActivity's tab bar and CLOSED shows it; other states change nothing but still
     * clear isSearchOpen. The cast is safe-called, so a different host activity is ignored.
     */
    private fun observeDrawerState() {
        viewModel.createPlayerState(requireActivity())
            .observe(viewLifecycleOwner) {
                isSearchOpen = it == DrawerState.OPEN
                when (it) {
                    DrawerState.CLOSED -> (activity as? MainActivity)?.showTabBar()
                    DrawerState.OPEN -> (activity as? MainActivity)?.hideTabBar()
                    else -> Unit
                }
            }
    }

    /**
     * Detail clicks and plain item clicks both end in openTimelineItem; a null from
     * getContentIfNotHandled is skipped.
     */
    private fun observeDetailItem() {
        viewModel.hybridDetailClicks
            .observe(viewLifecycleOwner) {
                it.getContentIfNotHandled()
                    ?.let { timelineItem -> (activity as? MainActivity)?.openTimelineItem(timelineItem) }
            }
    }

    private fun observeSelectedItem() {
        viewModel.itemClicks
            .observe(viewLifecycleOwner) {
                it.getContentIfNotHandled()
                    ?.let { timelineItem -> (activity as? MainActivity)?.openTimelineItem(timelineItem) }
            }
    }

    /**
     * Going active hides results, error and empty views, shows suggestions and expands the
     * SearchView. Going inactive only swaps suggestions for results and leaves the error and empty
     * views as they were.
     */
    private fun observeSuggestionsVisible() {
        viewModel.searchActive
            .observe(viewLifecycleOwner) { isActive ->
                if (isActive) {
                    binding.errorLayout.isVisible = false
                    binding.noSearchResults.isVisible = false
                    binding.searchSuggestionsContainer.isVisible = true
                    binding.resultsSwipeRefreshLayout.isVisible = false
                    binding.searchView.onActionViewExpanded()
                } else {
                    binding.searchSuggestionsContainer.isVisible = false
                    binding.resultsSwipeRefreshLayout.isVisible = true
                }
            }
    }

    /**
     * Only SUCCESS updates the list; other statuses keep the last suggestions. The title is hidden
     * for a null or empty list.
     */
    private fun observeSuggestions() {
        viewModel.suggestions
            .observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    AuthStatus.SUCCESS -> {
                        binding.searchSuggestionsTitle.isVisible = !resource.data.isNullOrEmpty()
                        suggestionsAdapter.submitList(resource.data)
                    }
                    else -> Unit
                }
            }
    }

    /**
     * loadState drives the full-screen states: LOADING shows only the loader, SUCCESS only the
     * results, and ERROR either the empty view or the error layout.
     */
    private fun observeResults() {
        viewModel.items
            .observe(viewLifecycleOwner) { resultsAdapter.submitList(it) }
        viewModel.loadState
            .observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    AuthStatus.LOADING -> {
                        binding.loader.isVisible = true
                        binding.noSearchResults.isVisible = false
                        binding.errorLayout.isVisible = false
                        binding.searchSuggestionsContainer.isVisible = false
                        binding.resultsSwipeRefreshLayout.isRefreshing = false
                        binding.resultsSwipeRefreshLayout.isVisible = false
                    }
                    AuthStatus.SUCCESS -> {
                        binding.loader.isVisible = false
                        binding.noSearchResults.isVisible = false
                        binding.errorLayout.isVisible = false
                        binding.searchSuggestionsContainer.isVisible = false
                        binding.resultsSwipeRefreshLayout.isRefreshing = false
                        binding.resultsSwipeRefreshLayout.isVisible = true
                    }
                    AuthStatus.ERROR -> {
                        binding.loader.isVisible = false
                        binding.noSearchResults.isVisible = false
                        binding.errorLayout.isVisible = false
                        binding.searchSuggestionsContainer.isVisible = false
                        binding.resultsSwipeRefreshLayout.isRefreshing = false
                        binding.resultsSwipeRefreshLayout.isVisible = false
                        // A NoSuchElementException counts as an empty result and shows the
                        // no-results view; any other error is handed to the error layout.
                        when (resource.error) {
                            is NoSuchElementException -> binding.noSearchResults.isVisible = true
                            else -> {
                                binding.errorLayout.setException(resource.error)
                                binding.errorLayout.isVisible = true
                            }
                        }
                    }
                    else -> Unit
                }
            }
        // A prepend shows the swipe spinner over the visible list instead of the full loader. Its
        // ERROR branch only stops the spinner and does not show the error layout.
        viewModel.prependState
            .observe(viewLifecycleOwner) { resource ->
                when (resource.status) {
                    AuthStatus.LOADING -> {
                        binding.loader.isVisible = false
                        binding.resultsSwipeRefreshLayout.isVisible = true
                        binding.resultsSwipeRefreshLayout.isRefreshing = true
                    }
                    AuthStatus.SUCCESS -> {
                        binding.resultsSwipeRefreshLayout.isVisible = true
                        binding.resultsSwipeRefreshLayout.isRefreshing = false
                    }
                    AuthStatus.ERROR -> {
                        binding.loader.isVisible = false
                        binding.noSearchResults.isVisible = false
                        binding.searchSuggestionsContainer.isVisible = false
                        binding.resultsSwipeRefreshLayout.isRefreshing = false
                    }
                    else -> Unit
                }
            }
        // Append progress appears only in the adapter footer; SUCCESS and any other status clear
        // it.
        viewModel.appendState
            .observe(viewLifecycleOwner) { resource ->
                val state = when (resource.status) {
                    AuthStatus.LOADING -> FooterState.LOADING
                    AuthStatus.ERROR -> FooterState.ERROR
                    else -> FooterState.NONE
                }
                resultsAdapter.setFooterState(state)
            }
    }

    /**
     * Social clicks open their path in the in-app browser, once per event content.
     */
    private fun observeMessages() {
        viewModel.socialClicks
            .observe(viewLifecycleOwner) {
                it.getContentIfNotHandled()?.let { path ->
                    openInAppBrowser(path)
                }
            }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so they are removed when the view is
     * destroyed and added again on the next onViewCreated.
     */
    private fun observeViewModel() {
        observeDrawerState()
        observeSelectedItem()
        observeDetailItem()
        observeMessages()
        observeSuggestions()
        observeResults()
        observeSuggestionsVisible()
    }

    /**
     * While the drawer is open, back only hides the keyboard; otherwise it goes through the
     * activity's normal back handling.
     */
    private fun setupBackButton() {
        binding.backButton.setOnClickListener {
            if (isSearchOpen) {
                requireActivity().hideKeyboard()
            } else {
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * The results list shares its view holders with other users of the activity-scoped Timeline
     * pool.
     */
    private fun setupResultsList() {
        binding.searchResultRecyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = resultsAdapter
            setRecycledViewPool(recycledViewPool)
            addItemDecoration(createDividerDecoration())
        }
    }

    /**
     * Returning false from both callbacks lets SearchView keep its default handling.
     */
    private fun setupSearchView() {
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Null or empty submissions are ignored.
                query?.takeIf { it.isNotEmpty() }?.let {
                    viewModel.search(it)
                }
                return false
            }

            override fun onQueryTextChange(search: String?): Boolean {
                // Only clearing the query, for example from "news" to "", switches back to the
                // suggestion state; typing text calls nothing here.
                if (search.isNullOrEmpty()) {
                    viewModel.activateSearch()
                }
                return false
            }
        })
    }

    private fun setupSuggestionsList() {
        binding.suggestionsRecyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = suggestionsAdapter
        }
    }

    private fun setupSwipeRefresh() {
        // The custom refresh view gets equal top and bottom padding from swipe_to_refresh_margin
        // and a fixed height from swipe_to_refresh_height.
        binding.resultsSwipeRefreshLayout.setRefreshView(
            QLoader(requireContext()).apply {
                resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_margin).also {
                    setPadding(0, it, 0, it)
                }
            },
            ViewGroup.LayoutParams(
                MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_height)
            )
        )

        // Pull-to-refresh retries the prepend, whose state is shown by the prependState observer.
        binding.resultsSwipeRefreshLayout.setOnRefreshListener {
            viewModel.retryPrepend()
        }
    }

    companion object {
        fun newInstance(): Fragment = SearchTimelineFragment()
    }

    /**
     * Setting the layout manager to null makes RecyclerView remove and recycle its child views, so
     * their holders can return to the shared pool rather than staying attached to a discarded
     * view. A null binding does nothing.
     */
    private object BindingCleaner : (FragmentSearchTimelineBinding?) -> Unit {
        override fun invoke(binding: FragmentSearchTimelineBinding?) {
            binding?.searchResultRecyclerView?.layoutManager = null
        }
    }
}
