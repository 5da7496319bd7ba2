/*
 * Shows one track's detail screen: cover image, title, artist and a rating control for rating the
 * track. onCreate hands the track from the arguments to TrackRatingViewModel. onViewCreated then
 * wires the LiveData observers, the shared-element and enter transitions, and the view listeners.
 * The ViewModel's track, rating and ratingState streams drive the header, the rating view and the
 * error dialogs, while user ratings flow back through rateTrack. Instances must be built with
 * newInstance so that the track argument exists.
 */
package trackdetail

import android.content.ComponentCallbacks
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import viewbinding.viewBinding
import app.extensions.showGeneralErrorDialog
import app.extensions.showLoginDialog
import app.extensions.showNetworkErrorDialog
import app.player2.BaseFragment
import analytics.AnalyticsContentObject
import analytics.AnalyticsTracker
import analytics.ContentType
import be.joefm.app.R
import coil.ImageLoader
import coil.dispose
import coil.load
import com.google.android.material.imageview.ShapeableImageView
import data.AuthStatus
import dev.chrisbanes.insetter.applyInsetter
import app.ui.binding.NowPlayingBinding as FragmentTrackDetailBinding
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.track.Track
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.GlobalContext

class TrackDetailFragment : BaseFragment(R.layout.fragment_track_detail) {
    private val viewModel: TrackRatingViewModel by viewModel()
    private val analytics: AnalyticsTracker by inject()

    override val insetMode: InsetMode = InsetMode.SHOW_UNCHANGED
    override val transitionMode: TransitionMode = TransitionMode.UNCHANGED
    /**
     * Receives an int from BaseFragment and applies it only as bottom padding on the scroll
     * content, leaving the other sides at zero.
     */
    override fun getInsetsListener(): ((Int) -> Unit)? = {
        binding.contentLoaded.setPadding(0, 0, 0, it)
    }

    /**
     * The first lambda gets the binding, which may be null, and disposes any Coil request on the
     * header image. The second binds the layout to requireView(), so the binding can only be read
     * while a view exists.
     */
    private val binding: FragmentTrackDetailBinding by viewBinding({ it?.headerImage?.dispose() }) {
        FragmentTrackDetailBinding.bind(requireView())
    }

    private fun observeViewModel() {
        // Each track emission logs a screen view with the song title and, when the track has
        // history info, its play time. It then refreshes the header image and text.
        viewModel.track.observe(viewLifecycleOwner) { track ->
            analytics.logScreen(
                screenName = "track_detail",
                extras = AnalyticsContentObject(
                    itemName = track.songTitle,
                    contentType = ContentType.AUDIO,
                    itemPublicationDate = track.historyInfo?.playedAt?.time,
                ).toBundle()
            )
            val headerImage: ImageView = binding.headerImage
            // Tries the Koin ImageLoader reachable through the view's context first, then the
            // global Koin container. A missing Koin setup surfaces as IllegalStateException.
            val imageLoader = try {
                (headerImage.context as? ComponentCallbacks)?.get<ImageLoader>()
                    ?: GlobalContext.get().get<ImageLoader>()
            } catch (e: IllegalStateException) {
                // Fall back to a standalone loader when Koin can't provide one
                ImageLoader.Builder(headerImage.context).build()
            }
            headerImage.load(track.coverUrlMedium, imageLoader) {
                placeholder(R.drawable.avatar_studio_placeholder)
                fallback(R.drawable.avatar_studio_placeholder)
                error(R.drawable.avatar_studio_placeholder)
                // Hardware bitmaps are turned off only when the header is a ShapeableImageView.
                allowHardware(headerImage !is ShapeableImageView)
            }
            binding.nowPlayingSongTitle.text = track.songTitle
            binding.nowPlayingArtistName.text = track.artistName
        }
        viewModel.rating.observe(viewLifecycleOwner) { ratedAs ->
            if (ratedAs != null) {
                // A null pair or a null rating leaves the rating view as it was; only a present
                // rating is pushed into it.
                ratedAs.second?.let(binding.ratingView::setRating)
            }
        }
        viewModel.ratingState.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                // Dialogs appear only on ERROR, and only when getContentIfNotHandled hands back
                // content. Every other status does nothing here.
                AuthStatus.ERROR -> if (result.data?.getContentIfNotHandled() != null) {
                    // The error is compared by equality with the exception objects. Not-signed-in
                    // and no-network each get their own dialog, and any other error gets the
                    // general one.
                    when (result.error) {
                        NotSignedInException -> {
                            requireActivity().showLoginDialog()
                        }
                        NoNetworkException -> {
                            requireActivity().showNetworkErrorDialog()
                        }
                        else -> {
                            requireActivity().showGeneralErrorDialog()
                        }
                    }
                }
                else -> {
                    // nop
                }
            }
        }
    }

    private fun setupSharedTransition() {
        // Bounds, transform and image-matrix changes of the shared elements animate together.
        sharedElementEnterTransition = TrackDetailTransition()
        (enterTransition as? Transition)?.addListener(object :
            TransitionListenerAdapter() {
            // Hides the toolbar, shadow and rating view while the enter transition runs. If
            // enterTransition is not a Transition, no listener is added and they stay visible.
            override fun onTransitionStart(transition: Transition) {
                with(binding) {
                    toolbar.alpha = 0f
                    shadow.alpha = 0f
                    ratingView.alpha = 0f
                }
            }

            override fun onTransitionEnd(transition: Transition) {
                with(binding) {
                    toolbar.animate().alpha(1f)
                    shadow.animate().alpha(1f)
                    // The rating view waits 100 ms and then fades over 250 ms, so it starts after
                    // the toolbar and shadow.
                    ratingView.animate()
                        .alpha(1f)
                        .setStartDelay(100)
                        .setDuration(250)
                        .setInterpolator(FastOutSlowInInterpolator())
                }
                // Removing the listener limits the hide and fade to the first transition it sees.
                transition.removeListener(this)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // loadTrack returns Unit, so the throw happens only when arguments are missing or hold no
        // Track under ARG_TRACK. This runs on every onCreate, reloading the track and refetching
        // its rating.
        arguments
            ?.let { BundleCompat.getParcelable(it, ARG_TRACK, Track::class.java) }
            ?.let { track -> viewModel.loadTrack(track) }
            ?: throw IllegalArgumentException("Trying to open TrackDetailFragment without a track. Rely in newInstance() instead.")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()

        setupSharedTransition()

        with(binding) {
            toolbar.applyInsetter {
                type(statusBars = true) {
                    padding(vertical = true)
                }
            }
            // mutate keeps the alpha change from reaching other drawables loaded from the same
            // resource. The toolbar background starts fully transparent, while the toolbar itself
            // stays visible.
            toolbar.background.mutate().alpha = 0

            // Each rating picked in the view starts a rating write through the ViewModel.
            ratingView.setOnRateListener { viewModel.rateTrack(it) }
            contentLoaded.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                val progress = (scrollY.toFloat() / toolbar.height).coerceAtMost(1f)
                toolbar.background.mutate().alpha = (progress * 255).toInt()
            })
            backButton.setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    companion object {
        private const val ARG_TRACK = "nl.teltetro.app.TRACK"

        /**
         * The track travels as a Parcelable argument that onCreate reads back under ARG_TRACK.
         */
        fun newInstance(track: Track) = TrackDetailFragment().apply {
            arguments = bundleOf(ARG_TRACK to track)
        }
    }
}
