/*
 * Shows the user's favorite tracks in a list with pull-to-refresh and plays a tapped one. The
 * fragment observes FavoriteTracksViewModel.states, and renderState maps each QResource status
 * onto the swipe layout, the central loader, the error layout and the toolbar title. Pulling to
 * refresh calls loadFavorites, whose states come back through the same observer. A tapped row
 * reaches playTrack through the adapter callback, which builds a Track and hands it to
 * MainActivity.
 */
package favorites3

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.player2.BackClickEvent
import app.player2.BaseFragment
import app.rating.storage.RatedTracksStorageModel
import app.ui.binding.TracksBinding
import analytics.AnalyticsTracker
import be.joefm.app.R
import data.AuthStatus
import data.QResource
import viewbinding.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import nl.teltetro.data.track.Track
import nl.teltetro.ui.base.QLoader
import nl.teltetro.ui.main.MainActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteTracksFragment : BaseFragment(R.layout.fragment_tracks) {

    private val viewModel: FavoriteTracksViewModel by viewModel()
    private val analytics: AnalyticsTracker by inject()
    /**
     * Built on first access without synchronization, which holds only while it is touched from the
     * main thread; it belongs to the fragment, not to the view.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        TrackAdapter(R.layout.track_item, ::playTrack)
    }
    /**
     * The binding is created lazily from requireView, so it may only be read while the view
     * exists; the first lambda clears the recycler's adapter on the binding it receives.
     */
    private val binding by viewBinding({ it?.tracksRecycler?.adapter = null }) { TracksBinding.bind(requireView()) }

    override val insetMode = BaseFragment.InsetMode.SHOW_UNCHANGED

    /**
     * The bottom inset becomes the recycler's bottom padding, so the last row can scroll clear of
     * whatever occupies that edge.
     */
    override fun getInsetsListener(): ((Int) -> Unit)? = { binding.tracksRecycler.setPadding(0, 0, 0, it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logScreen("favorite_tracks")

        binding.tracksToolbar.applyInsetter {
            type(statusBars = true) {
                // status bar inset on the top edge only
                padding(false, true)
            }
        }
        binding.tracksToolbar.setOnClickListener {
            when (it) {
                is BackClickEvent -> activity?.onBackPressed()
            }
        }

        val progressView = QLoader(requireContext()).apply {
            setPadding(0, resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_margin), 0, resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_margin))
        }
        val progressParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.swipe_to_refresh_height)
        )
        binding.swipeRefreshLayout.setRefreshView(progressView, progressParams)
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.loadFavorites() }

        binding.tracksRecycler.setHasFixedSize(true)
        binding.tracksRecycler.adapter = adapter
        binding.tracksRecycler.layoutManager = LinearLayoutManager(requireContext())
        viewModel.states.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun renderState(resource: QResource<List<RatedTracksStorageModel>>) {
        when (resource.status) {
            AuthStatus.LOADING -> {
                // With cached tracks the list stays visible and only the refresh spinner signals
                // loading. With none, the swipe layout is hidden and the central loader takes its
                // place. isInvisible rather than gone keeps the loader's layout space.
                val hasTracks = resource.data.orEmpty().isNotEmpty()
                binding.swipeRefreshLayout.isVisible = hasTracks
                binding.loader.isInvisible = hasTracks
                binding.errorLayout.isVisible = false
            }

            AuthStatus.SUCCESS -> {
                binding.swipeRefreshLayout.isVisible = true
                binding.swipeRefreshLayout.isRefreshing = false
                binding.loader.isVisible = false

                val tracks = resource.data.orEmpty()
                adapter.submitList(tracks)
                setTitleWithCount(tracks.size)
                // An empty successful result is shown as an empty-state message without a retry
                // button, since nothing failed.
                if (tracks.isEmpty()) {
                    binding.errorLayout.setErrorText(R.string.my_q_favorite_tracks_empty)
                    binding.errorLayout.isVisible = true
                    binding.errorLayout.setRetryVisibleOrGone(false)
                } else {
                    binding.errorLayout.isVisible = false
                }
            }

            AuthStatus.ERROR -> {
                val tracks = resource.data.orEmpty()
                // Errors only take over the screen when there is nothing to show; otherwise the
                // stale list stays and the error is dropped silently. The title is not updated
                // here.
                if (tracks.isEmpty()) {
                    binding.errorLayout.setException(resource.error)
                    binding.errorLayout.isVisible = true
                    binding.errorLayout.setRetryVisibleOrGone(true)
                } else {
                    binding.errorLayout.isVisible = false
                }
                binding.swipeRefreshLayout.isRefreshing = false
                binding.loader.isVisible = false
            }

            else -> Unit
        }
    }

    private fun playTrack(trackStorage: RatedTracksStorageModel) {
        val track = Track(
            selectorCode = trackStorage.selectorCode,
            songTitle = trackStorage.title,
            coverArt = trackStorage.thumbnail,
            artistName = trackStorage.artistName,
            description = trackStorage.artistBio
        )
        // cover of the tapped row, used as shared element for the transition
        val coverView = (binding.tracksRecycler.findViewHolderForAdapterPosition(adapter.currentList.indexOf(trackStorage)) as? TrackAdapter.TrackViewHolder)?.coverArtView
        val sharedElements = if (coverView != null) {
            ViewCompat.setTransitionName(coverView, "cover")
            listOf(Pair.create<View, String>(coverView, "cover"))
        } else {
            null
        }
        (activity as? MainActivity)?.openTrack(track, sharedElements)
    }

    private fun setTitleWithCount(count: Int) {
        // For example, five tracks give the title string followed by " (5)".
        binding.tracksToolbar.title = getString(R.string.my_q_favorite_tracks) + " ($count)"
    }

    companion object {
        fun newInstance() = FavoriteTracksFragment()
    }
}
