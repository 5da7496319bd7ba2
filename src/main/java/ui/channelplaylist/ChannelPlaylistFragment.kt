/*
 * Shows one channel's playlist in a Compose screen, driven by the channel id, colour and icon URL
 * stored in the fragment's arguments by newInstance. The Koin-provided view model receives the
 * channel id. Once the view exists, the fragment logs the view and turns view-model error events
 * into dialogs. A fragment built without those arguments fails at requireArguments.
 */
package ui.channelplaylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.extensions.composeView
import app.extensions.observeEvents
import app.extensions.contentPadding
import app.extensions.showGeneralErrorDialog
import app.extensions.showLoginDialog
import app.extensions.showNetworkErrorDialog
import app.player2.BaseFragment
import app.player2.BaseFragment.StatusBarMode
import be.joefm.app.R
import nl.teltetro.data.channel.Channel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ChannelPlaylistFragment : BaseFragment(0) {

    /**
     * Resolved lazily on first access, so the arguments bundle must already be set by then.
     */
    private val viewModel: ChannelPlaylistViewModel by viewModel {
        parametersOf(requireArguments().getString(EXTRA_CHANNEL_ID))
    }

    override val statusBarMode: StatusBarMode = StatusBarMode.SHOW_UNCHANGED
    override val navMode: NavMode = NavMode.VISIBLE

    override fun getToolbarColor(): Int =
        ContextCompat.getColor(requireContext(), R.color.primaryStatusBar)

    /**
     * Read as an Int and widened to Long for the screen's accent colour parameter.
     */
    private val channelColor: Long by lazy {
        requireArguments().getInt(EXTRA_CHANNEL_COLOR).toLong()
    }

    private val channelIconUrl: String by lazy {
        // Falls back to an empty string when the key is absent or holds null.
        requireArguments().getString(EXTRA_CHANNEL_ICON_URL, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = composeView {
        ChannelPlaylistScreen(
            viewModel = viewModel,
            channelAccentColor = channelColor,
            channelIconUrl = channelIconUrl,
            bottomContentPadding = contentPadding(),
            onBackPressed = { requireActivity().onBackPressed() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so returning from the back stack logs again.
        viewModel.logViewPlaylist()
        observeDialogEvents()
    }

    private fun observeDialogEvents() {
        // Tied to the view lifecycle, so dialogs stop once the view is destroyed.
        viewModel.errorState.observeEvents(viewLifecycleOwner) {
            when (it) {
                ErrorState.NotSignedIn -> requireActivity().showLoginDialog()
                ErrorState.NoNetwork -> requireActivity().showNetworkErrorDialog()
                else -> requireActivity().showGeneralErrorDialog()
            }
        }
    }

    companion object {
        private const val EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID"
        private const val EXTRA_CHANNEL_COLOR = "EXTRA_CHANNEL_COLOR"
        private const val EXTRA_CHANNEL_ICON_URL = "EXTRA_CHANNEL_ICON_URL"

        fun newInstance(channel: Channel): ChannelPlaylistFragment =
            ChannelPlaylistFragment().apply {
                // Keys must match the ones read by the lazy properties and the view model factory.
                arguments = bundleOf(
                    EXTRA_CHANNEL_ID to channel.id,
                    EXTRA_CHANNEL_COLOR to channel.style.backgroundColor,
                    EXTRA_CHANNEL_ICON_URL to channel.style.squareLogo,
                )
            }
    }
}
