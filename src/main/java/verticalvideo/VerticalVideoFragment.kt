/*
 * Shows one vertical video full screen by placing a Compose screen inside a fragment. The video
 * view model is scoped to this fragment and built from the video id argument. The main view model
 * is shared with the host activity and handles deeplinks. Lifecycle callbacks change the host
 * window's bars, start observing after the view exists, pause playback on pause and release the
 * player when the view is destroyed.
 */
package verticalvideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.extensions.composeView
import app.extensions.setKeepScreenOn
import app.extensions.showLoginDialog
import app.player2.BaseFragment
import app.player2.Likeable
import be.joefm.app.R
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.MainViewModel
import verticalvideo2.VerticalVideo
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class VerticalVideoFragment : BaseFragment(), Likeable {

    companion object {
        private const val EXTRA_VIDEO_ID = "extra_video_id"

        /**
         * Put the id in the arguments with this key, because the view model reads it back through
         * requireArguments; a missing key would give 0.
         */
        fun newInstance(videoId: Int) =
            VerticalVideoFragment().apply {
                arguments = bundleOf(
                    EXTRA_VIDEO_ID to videoId,
                )
            }
    }

    override val isSheetExpanded = false
    override val showsToolbar = true
    override val navMode: NavMode = NavMode.HIDDEN
    override val navBarColor by lazy {
        ContextCompat.getColor(
            requireContext(),
            R.color.qTransparent
        )
    }

    /**
     * The view model is created lazily on first access, with the video id as its injection
     * parameter, so the arguments must already be set by then.
     */
    private val videoViewModel: VerticalVideoViewModel by viewModel {
        parametersOf(requireArguments().getInt(EXTRA_VIDEO_ID))
    }

    /**
     * This view model is shared with the host activity.
     */
    private val mainViewModel by activityViewModel<MainViewModel>()

    private fun observeViewModels() {
        // The screen stays awake only while playback reports true.
        videoViewModel.getIsPlaying().observe(viewLifecycleOwner) { isPlaying ->
            requireActivity().setKeepScreenOn(isPlaying)
        }
        // Each non-null error is handled once and then resetState is called; null values are
        // ignored.
        videoViewModel.getErrors().observe(viewLifecycleOwner) { error ->
            if (error != null) {
                if (error is NotSignedInException) {
                    requireActivity().showLoginDialog()
                } else {
                    val message = getString(R.string.generic_error)
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
                videoViewModel.resetState()
            }
        }
    }

    private fun onCommentsOpened(video: VerticalVideo) {
        // Playback pauses even when the host is not a MainActivity, in which case no comments
        // screen opens.
        videoViewModel.pauseCurrent()
        (requireActivity() as? MainActivity)?.openCommentsForTitle(video.id, video.title)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        (requireActivity() as? MainActivity)?.run {
            // Only a MainActivity host has its tab bar hidden and its navigation bar recolored.
            hideTabBar()
            window.navigationBarColor = navBarColor
        }
        return composeView {
            VerticalVideoScreen(
                viewModel = videoViewModel,
                onBackPressed = { requireActivity().onBackPressed() },
                handleDeeplink = mainViewModel::handleDeeplink,
                onCommentsOpened = ::onCommentsOpened,
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released together with the view, while onPause only pauses it.
        videoViewModel.releaseCurrent()
    }

    override fun onPause() {
        super.onPause()
        videoViewModel.pauseCurrent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Make the status bar and navigation bar transparent
        (requireActivity() as? MainActivity)?.run {
            val transparent = ContextCompat.getColor(requireContext(), R.color.qTransparent)
            window.statusBarColor = transparent
            window.navigationBarColor = transparent
        }

        // Observing starts here because viewLifecycleOwner exists only once the view has been
        // created.
        observeViewModels()
    }
}
