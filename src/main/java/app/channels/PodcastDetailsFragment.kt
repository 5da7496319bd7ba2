/*
 * Shows one podcast's header and its paged clips in an Epoxy recycler. The podcast id passed to
 * newInstance is handed to the view model through Koin's parametersOf. In onViewCreated the
 * fragment pads the app bar under the status bar, wires up the retry and back actions, attaches
 * the controller and then subscribes to five view model streams, each forwarded to one controller
 * setter. Clip clicks, play taps and retries inside the list go back to the view model through the
 * method references given to the controller.
 */
package app.channels

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.player2.BaseFragment
import app.ui.arguments.ArgumentDelegate
import viewbinding.viewBinding
import be.joefm.app.R
import dev.chrisbanes.insetter.applyInsetter
import app.ui.binding.EpoxyListBinding as FragmentPodcastDetailsBinding
import nl.teltetro.ui.listen.PodcastDetailsController
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PodcastDetailsFragment : BaseFragment(R.layout.fragment_podcast_details) {

    override val insetMode: InsetMode = InsetMode.SHOW_UNCHANGED

    override val lightStatusBar: Boolean by lazy { resources.getBoolean(R.bool.lightStatusBar) }

    override val statusBarColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.secondaryStatusBar)
    }

    /**
     * The base fragment calls this with the bottom system inset, which bottomInsetListener turns
     * into recycler padding.
     */
    override fun getInsetsListener(): ((Int) -> Unit) {
        return bottomInsetListener
    }

    /**
     * Read when viewModel is first resolved, so it must be set before then, as newInstance does.
     */
    private var podcastId by ArgumentDelegate<Int>()

    private val viewModel: PodcastDetailsViewModel by viewModel { parametersOf(podcastId) }

    /**
     * Lazy, so the bound references to viewModel are only evaluated on first use in onViewCreated,
     * after the fragment has its arguments.
     */
    private val controller: PodcastDetailsController by lazy {
        PodcastDetailsController(
            viewModel::retry,
            viewModel::onClipClicked,
            viewModel::onPlayClip
        )
    }

    private val binding by viewBinding { FragmentPodcastDetailsBinding.bind(requireView()) }

    /**
     * Only the bottom padding is set, so the last list items can scroll clear of the navigation
     * bar. It touches binding, so it is only valid while the view exists.
     */
    private val bottomInsetListener = { bottomInset: Int ->
        binding.epoxyRecyclerView.setPadding(0, 0, 0, bottomInset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.trackScreenView()
        binding.appBarLayout.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }

        // Retry is reachable both from this error layout and from the controller's own retry
        // callback. Both go to viewModel.retry.
        binding.errorLayout.onRetry = { viewModel.retry() }
        binding.backButton.setOnClickListener(::onBackClicked)

        setupRecycler()
        // Runs after setupRecycler, so the controller is already attached to the recycler before
        // any state is pushed into it.
        observeAll()
    }

    private fun onBackClicked(v: View) {
        requireActivity().onBackPressed()
    }

    private fun observeClipState() {
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not stack duplicate subscriptions.
        viewModel.norneNorState.observe(viewLifecycleOwner) {
            controller.setNorneNorState(it)
        }
    }

    private fun observeClips() {
        viewModel.clips.observe(viewLifecycleOwner) {
            controller.submitList(it)
        }
    }

    private fun observeInitialLoading() {
        viewModel.loadingInitialState
            .observe(viewLifecycleOwner) { state ->
                controller.setLoadingInitialState(state)
            }
    }

    private fun observeAfterLoading() {
        viewModel.loadingAfterState
            .observe(viewLifecycleOwner) { state ->
                controller.setLoadingAfterState(state)
            }
    }

    private fun observePodcast() {
        viewModel.podcast.observe(viewLifecycleOwner) {
            controller.setPodcast(it)
        }
    }

    private fun setupRecycler() {
        binding.epoxyRecyclerView.setController(controller)
    }

    private fun observeAll() {
        observeInitialLoading()
        observeAfterLoading()
        observePodcast()
        observeClips()
        observeClipState()
    }

    companion object {
        fun newInstance(podcastId: Int): PodcastDetailsFragment {
            val fragment = PodcastDetailsFragment()
            fragment.podcastId = podcastId
            return fragment
        }
    }
}
