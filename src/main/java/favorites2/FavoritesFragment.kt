/*
 * Shows the favorite items as a timeline list with pull-to-refresh, a full-screen loader, an error
 * layout and a paging footer, all driven by view model LiveData observed in onViewCreated. The
 * list data goes straight to the adapter, while refresh, error and load states switch views on and
 * off and set the footer. Click, detail and URL events are one-shot wrappers consumed once, then
 * passed to MainActivity or the in-app browser. The toolbar title is rebuilt from the greeting
 * state's favorites count.
 */
package favorites2

import analytics.AnalyticsTracker
import app.extensions.openInAppBrowser
import app.filter.TimelineAdapter
import app.player2.BackClickEvent
import app.player2.BaseFragment
import app.di.ViewPoolType
import viewbinding.viewBinding
import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import be.joefm.app.R
import data.AuthStatus as Status
import dev.chrisbanes.insetter.applyInsetter
import app.ui.binding.FavoritesBinding as FavoritesFragmentBinding
import nl.teltetro.ui.base.QLoader
import nl.teltetro.ui.main.MainActivity
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.getScopeId
import org.koin.core.qualifier.named

class FavoritesFragment : BaseFragment(R.layout.favorites_fragment) {

    private val viewModel: TimelineViewModel by viewModel()
    private val tracker: AnalyticsTracker by inject()

    // The pool is shared through the hosting activity's scope
    private val recycledViewPool: RecyclerView.RecycledViewPool by lazy(LazyThreadSafetyMode.NONE) {
        // requireActivity throws if the fragment is not attached, so this lazy must first be read
        // from onViewCreated or later; NONE skips locking and so assumes main-thread access.
        getKoin().getOrCreateScope<ComponentActivity>(requireActivity().getScopeId())
            .get(named(ViewPoolType.Timeline))
    }
    /**
     * Created once per fragment instance, so it outlives view recreation; item clicks go to
     * onItemClick and come back as itemClicks events.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { TimelineAdapter(viewModel::onItemClick) }

    override val insetMode: BaseFragment.InsetMode = BaseFragment.InsetMode.SHOW_UNCHANGED
    /**
     * Only the bottom inset is applied, as bottom padding of the list; left, top and right padding
     * are reset to 0.
     */
    override fun getInsetsListener(): ((Int) -> Unit)? = { binding.list.setPadding(0, 0, 0, it) }

    /**
     * Binds to requireView(), so it is only usable while the fragment's view exists.
     */
    private val binding: FavoritesFragmentBinding by viewBinding {
        FavoritesFragmentBinding.bind(requireView())
    }

    companion object {
        fun create(): FavoritesFragment {
            return FavoritesFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tracker.logScreen("favorite_items")

        with(binding.toolbar) {
            applyInsetter {
                type(statusBars = true) {
                    padding(top = true)
                }
            }

            setOnClickListener {
                // Back navigation only happens for a BackClickEvent; any other click is ignored.
                if (it is BackClickEvent) {
                    activity?.onBackPressed()
                }
            }
        }

        // Refresh layout
        val refreshView = QLoader(requireContext())
        // The same margin dimension is used for top and bottom padding.
        refreshView.setPadding(
            0,
            resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_margin),
            0,
            resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_margin),
        )

        binding.refreshLayout.setRefreshView(
            refreshView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_height)),
        )
        // The spinner this starts is cleared by the state observers below on SUCCESS or ERROR.
        binding.refreshLayout.setOnRefreshListener { viewModel.retry() }

        binding.list.setHasFixedSize(true)

        binding.list.adapter = adapter
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.setRecycledViewPool(recycledViewPool)

        // If the drawable cannot be resolved, no divider decoration is added.
        AppCompatResources.getDrawable(requireContext(), R.drawable.timeline_divider)?.let {
            val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                setDrawable(it)
            }
            binding.list.addItemDecoration(dividerItemDecoration)
        }

        // Sets a title without a count before any greeting state arrives.
        updateTitle()

        viewModel.observeItems().observe(viewLifecycleOwner, adapter::submitList)

        viewModel.greetingStates.observe(viewLifecycleOwner) {
            // LOADING or a null state keeps the current title; ERROR drops the count.
            when (it?.status) {
                Status.SUCCESS -> updateTitle(it.data?.favoritesCount)
                Status.ERROR -> updateTitle()
                else -> {
                    /* Ignore */
                }
            }
        }

        viewModel.itemClicks.observe(viewLifecycleOwner) {
            // Returns null once the content has been consumed, so a replayed value on view
            // recreation does not open the item again.
            val item = it?.getContentIfNotHandled() ?: return@observe
            (activity as? MainActivity)?.openTimelineItem(item)
        }

        viewModel.hybridDetailEvents.observe(viewLifecycleOwner) {
            val item = it?.getContentIfNotHandled() ?: return@observe
            (activity as? MainActivity)?.openTimelineItem(item)
        }

        viewModel.urlEvents.observe(viewLifecycleOwner) {
            openInAppBrowser(it?.getContentIfNotHandled() ?: return@observe)
        }

        viewModel.observeErrorState().observe(viewLifecycleOwner) {
            when (it?.status) {
                // Here LOADING only shows the swipe spinner. ERROR hides the loader and spinner
                // but leaves the error layout untouched.
                Status.LOADING -> {
                    binding.refreshLayout.isRefreshing = true
                }
                Status.ERROR -> {
                    binding.loader.isVisible = false
                    binding.refreshLayout.isRefreshing = false
                }
                Status.SUCCESS -> {
                    binding.errorLayout.isVisible = false
                    binding.loader.isVisible = false
                    binding.refreshLayout.isVisible = true
                    binding.refreshLayout.isRefreshing = false
                }
                else -> {}
            }
        }

        viewModel.observeRefreshState().observe(viewLifecycleOwner) {
            when (it?.status) {
                Status.SUCCESS -> {
                    binding.errorLayout.isVisible = false
                    binding.loader.isVisible = false
                    binding.refreshLayout.isVisible = true
                    binding.refreshLayout.isRefreshing = false
                }
                // Swaps the list area for the full-screen loader; ERROR later shows the error
                // layout but does not make refreshLayout visible again.
                Status.LOADING -> {
                    binding.errorLayout.isVisible = false
                    binding.refreshLayout.isVisible = false
                    binding.loader.isVisible = true
                }
                Status.ERROR -> {
                    binding.errorLayout.setException(it.error)
                    binding.errorLayout.isVisible = true
                    binding.loader.isVisible = false
                    binding.refreshLayout.isRefreshing = false
                }
                else -> {}
            }
        }

        viewModel.observeLoadState().observe(viewLifecycleOwner) {
            when (it?.status) {
                Status.LOADING -> adapter.setFooterState(TimelineAdapter.FooterState.LOADING)
                Status.ERROR -> adapter.setFooterState(TimelineAdapter.FooterState.ERROR)
                else -> adapter.setFooterState(TimelineAdapter.FooterState.NONE)
            }
        }
    }

    private fun updateTitle(favoriteCount: Int? = null) {
        // The space sits outside the let, so a count of 3 gives the title plus " (3)", while null
        // leaves the title with a trailing space.
        binding.toolbar.title =
            getString(R.string.my_q_favorite_items) + " ${favoriteCount?.let { "($it)" } ?: ""}"
    }
}
