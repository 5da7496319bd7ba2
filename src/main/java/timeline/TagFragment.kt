/*
 * Shows a paged timeline limited to a single Tag, which newInstance puts in the arguments.
 * onViewCreated reads that Tag, passes it to the view model and logs it. It then sets up the
 * recycler, the pull-to-refresh header and the retry and back buttons. observeViewModel turns the
 * view model's LiveData into the adapter's list and footer, and into which of the loader, error
 * layout and list is visible. All of this uses binding, so it must run after the view exists.
 */
package timeline

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.ViewPoolType
import app.extensions.openInAppBrowser
import app.filter.TimelineAdapter
import app.player2.BaseFragment
import app.ui.binding.TagsBinding
import viewbinding.viewBinding
import be.joefm.app.R
import data.AuthStatus
import dev.chrisbanes.insetter.applyInsetter
import nl.teltetro.data.timeline.Tag
import nl.teltetro.ui.base.QLoader
import nl.teltetro.ui.main.MainActivity
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.getScopeId
import org.koin.core.qualifier.named

/**
 * Timeline of promotions/posts belonging to a certain [Tag]. It shows the filter and allows one to leave it
 * using the back button in its toolbar.
 */
class TagFragment : BaseFragment(R.layout.fragment_tag) {

    override val insetMode = BaseFragment.InsetMode.SHOW_UNCHANGED

    /**
     * setPadding sets all four sides, so the recycler's left, top and right padding become 0 and
     * only the bottom gets the inset value.
     */
    override fun getInsetsListener(): ((Int) -> Unit)? = { bottomPadding ->
        binding.tagsRecycler.setPadding(0, 0, 0, bottomPadding)
    }

    /**
     * requireView throws before onCreateView returns, so binding must only be touched while the
     * view exists.
     */
    private val binding by viewBinding { TagsBinding.bind(requireView()) }
    private val viewModel: TimelineViewModel by viewModel()
    private val tracker: AnalyticsTracker by inject()
    // Resolved from the hosting activity's scope, so the pool is shared within that activity
    private val recycledViewPool: RecyclerView.RecycledViewPool by lazy(LazyThreadSafetyMode.NONE) {
        // getOrCreateScope makes the activity scope if it does not exist yet, so the first
        // fragment to ask creates the pool.
        getKoin().getOrCreateScope<ComponentActivity>(requireActivity().getScopeId())
            .get(named(ViewPoolType.Timeline))
    }
    /**
     * Lazy, so viewModel is first resolved on first use of the adapter. The adapter's append retry
     * calls the same onPreviousPage as the error layout's retry.
     */
    private val adapter: TimelineAdapter by lazy {
        TimelineAdapter(
            onItemClick = viewModel::onItemClick,
            onRetryAppend = viewModel::onPreviousPage
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws IllegalArgumentException with this message if there are no arguments or no Tag
        // under ARG_TAG.
        val filter = requireNotNull(arguments?.let { BundleCompat.getParcelable(it, ARG_TAG, Tag::class.java) }) {
            "Trying to open TagFragment without a Tag. Rely in newInstance(..) instead."
        }

        // The filter is set before the observers are attached. LiveData hands each new observer
        // its latest value, so the title observer still receives it.
        viewModel.setFilter(filter)
        tracker.logFilterSelected(filter.id, filter.name)

        binding.appBarLayout.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }

        observeViewModel()

        // Tells RecyclerView that adapter content changes do not alter the recycler's own size,
        // which avoids a full layout pass on each update.
        binding.tagsRecycler.setHasFixedSize(true)
        with(binding.tagsRecycler) {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@TagFragment.adapter
            setRecycledViewPool(this@TagFragment.recycledViewPool)
            // Dividers are added only if the drawable resolves; on null the list has no decoration
            // at all.
            AppCompatResources.getDrawable(requireContext(), R.drawable.timeline_divider)?.let { drawable ->
                addItemDecoration(SkipPromoItemDecoration(requireContext()).also { decoration ->
                    decoration.setDrawable(drawable)
                })
            }
        }
        // The refresh header is padded equally above and below, and its height is fixed by
        // swipe_to_refresh_height.
        QLoader(requireContext()).also { loader ->
            loader.setPadding(
                /* left = */ 0,
                /* top = */ resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_margin),
                /* right = */ 0,
                /* bottom = */ resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_margin)
            )
            binding.swipeRefreshLayout.setRefreshView(loader, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_height)
            ))
        }
        binding.swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        binding.errorLayout.onRetry = { viewModel.onPreviousPage() }
        binding.backButton.setOnClickListener(this::onBackClick)
    }

    private fun observeViewModel() {
        viewModel.pagingState.observe(viewLifecycleOwner, Observer { pagedList ->
            adapter.submitList(pagedList)
        })
        // An item is opened only if getContentIfNotHandled returns non-null content and the host
        // is a MainActivity; otherwise the click is dropped.
        viewModel.itemClicks.observe(viewLifecycleOwner, Observer { cta ->
            cta.getContentIfNotHandled()?.let { item ->
                (activity as? MainActivity)?.openTimelineItem(item)
            }
        })
        // Handled exactly like itemClicks and opened through the same MainActivity call.
        viewModel.hybridDetailClicks.observe(viewLifecycleOwner, Observer { cta ->
            cta.getContentIfNotHandled()?.let { item ->
                (activity as? MainActivity)?.openTimelineItem(item)
            }
        })
        viewModel.linkClicks.observe(viewLifecycleOwner, Observer { cta ->
            cta.getContentIfNotHandled()?.let { url -> openInAppBrowser(url) }
        })
        // LOADING only turns the pull spinner on. ERROR hides the loader and spinner but leaves
        // the error layout as it was. SUCCESS hides the error and loader and shows the list.
        viewModel.shareState.observe(viewLifecycleOwner, Observer {
            when(it.status) {
                AuthStatus.ERROR -> {
                    binding.loader.isVisible = false
                    binding.swipeRefreshLayout.isRefreshing = false
                }
                AuthStatus.LOADING -> {
                    binding.swipeRefreshLayout.isRefreshing = true
                }
                AuthStatus.SUCCESS -> {
                    binding.errorLayout.isVisible = false
                    binding.loader.isVisible = false
                    binding.swipeRefreshLayout.isVisible = true
                    binding.swipeRefreshLayout.isRefreshing = false
                }
                else -> Unit
            }
        })
        // LOADING hides the list and shows the full-screen loader. ERROR shows the error layout
        // with the exception but leaves the list's visibility unchanged.
        viewModel.previousState.observe(viewLifecycleOwner, Observer {
            when(it.status) {
                AuthStatus.SUCCESS -> {
                    binding.errorLayout.isVisible = false
                    binding.loader.isVisible = false
                    binding.swipeRefreshLayout.isVisible = true
                    binding.swipeRefreshLayout.isRefreshing = false
                }
                AuthStatus.LOADING -> {
                    binding.errorLayout.isVisible = false
                    binding.swipeRefreshLayout.isVisible = false
                    binding.loader.isVisible = true
                }
                AuthStatus.ERROR -> {
                    binding.errorLayout.setException(it.error)
                    binding.errorLayout.isVisible = true
                    binding.loader.isVisible = false
                    binding.swipeRefreshLayout.isRefreshing = false
                }
                else -> Unit
            }
        })
        // Every status other than LOADING and ERROR, including SUCCESS, clears the footer to NONE.
        viewModel.nextState.observe(viewLifecycleOwner, Observer {
            when(it.status) {
                AuthStatus.LOADING -> adapter.setFooterState(TimelineAdapter.FooterState.LOADING)
                AuthStatus.ERROR -> adapter.setFooterState(TimelineAdapter.FooterState.ERROR)
                else -> adapter.setFooterState(TimelineAdapter.FooterState.NONE)
            }
        })
        viewModel.filter.observe(viewLifecycleOwner, Observer {
            binding.toolbarTitle.text = it.name
        })
    }

    /**
     * Invoked when the user swipes down in the Timeline.
     */
    private fun onRefresh() {
        // Pull-to-refresh asks for the next page, while both retry paths ask for the previous
        // page.
        viewModel.onNextPage()
    }

    /**
     * Invoked on a click on the back button.
     */
    private fun onBackClick(view: View) {
        // If the fragment is detached, activity is null and the click does nothing.
        activity?.onBackPressed()
    }

    companion object {

        private const val ARG_TAG = "nl.teltetro.app.TAG"

        /**
         * The Tag is stored under ARG_TAG; onViewCreated reads it back as a Parcelable of class
         * Tag.
         */
        fun newInstance(tag: Tag) = TagFragment().apply {
            arguments = bundleOf(ARG_TAG to tag)
        }

    }

}
