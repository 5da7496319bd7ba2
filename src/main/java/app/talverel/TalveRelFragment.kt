/*
 * Shows TalveRelScreen inside a bottom-sheet dialog and links it to the shared player and to app
 * dialogs. newInstance stores a destination, and the view model is built from that destination on
 * first use. The screen receives the view model, the shared player and dismiss as its close
 * action. Once the view exists, errors from the view model open login, network or general error
 * dialogs, and the playing state turns keep-screen-on on or off. onStop always turns
 * keep-screen-on off.
 */
package app.talverel

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.extensions.composeView
import app.extensions.setKeepScreenOn
import app.extensions.showGeneralErrorDialog
import app.extensions.showLoginDialog
import app.extensions.showNetworkErrorDialog
import app.media2.NowPlayingPlayer
import app.utils.DisplayUtils
import app.utils.FragmentArgument
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.ui2.talverel.TalveRelDestination
import nl.teltetro.ui2.talverel.TalveRelScreen
import nl.teltetro.ui2.talverel.TalveRelViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * Container for [TalveRelScreen] that connects the screen to the media session.
 */
internal class TalveRelFragment : BottomSheetDialogFragment() {

    /**
     * Set by newInstance before the fragment is shown, and read only when playerViewModel is first
     * accessed.
     */
    private var destination by FragmentArgument<TalveRelDestination>()

    /**
     * Built on first access with destination as its creation parameter. NONE does no locking,
     * which works because lifecycle callbacks run on the main thread.
     */
    private val playerViewModel: TalveRelViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        getViewModel { parametersOf(destination) }
    }

    private val sharedViewModel: NowPlayingPlayer by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // The cast makes behavior reachable and throws if the dialog is not a
            // BottomSheetDialog.
            this as BottomSheetDialog
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // A peek height equal to the display height means the collapsed state still shows the
            // sheet at full screen height.
            behavior.peekHeight = DisplayUtils.displayMetrics.heightPixels
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = composeView {
        TalveRelScreen(
            viewModel = playerViewModel,
            livePlayer = sharedViewModel.player,
            onDismissPlayer = ::dismiss,
        )
    }

    /**
     * Clears keep-screen-on whenever the sheet stops, even if isPlaying still reports true.
     */
    override fun onStop() {
        super.onStop()
        setFullscreen(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view logs a view and starts both observers, and both are tied to
        // viewLifecycleOwner so they end with that view.
        playerViewModel.logPlayerViewed()
        observeErrors()
        observeFullscreen()
    }

    private fun setFullscreen(fullscreen: Boolean) {
        requireActivity().setKeepScreenOn(keepScreenOn = fullscreen)
    }

    private fun observeErrors() {
        viewLifecycleOwner.lifecycleScope.launch {
            playerViewModel.errors.collectLatest { throwable ->
                when (throwable) {
                    // A null value means there is no error, so nothing is shown.
                    null -> return@collectLatest

                    // Show the login screen if the user is not signed in:
                    NotSignedInException -> requireActivity().showLoginDialog()

                    // A specialized error for when there's no internet connection:
                    NoNetworkException -> requireActivity().showNetworkErrorDialog()

                    // A generic error dialog for all other errors.
                    else -> requireActivity().showGeneralErrorDialog()
                }
            }
        }
    }

    private fun observeFullscreen() {
        // Playing keeps the screen on and not playing releases it, for as long as the view lives.
        playerViewModel.isPlaying.observe(viewLifecycleOwner) { setFullscreen(it) }
    }

    companion object {
        /**
         * Creates a new instance of [TalveRelFragment] with the specified [destination].
         */
        fun newInstance(destination: TalveRelDestination): TalveRelFragment =
            TalveRelFragment().apply {
                // Assigned inside apply right after construction, before the fragment is attached.
                this.destination = destination
            }
    }
}
