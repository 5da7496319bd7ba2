/*
 * Hosts the home screen as a Compose view backed by a Koin-injected HomeViewModel. A click from
 * ClickListener changes the Compose-backed scroll state, and the list then jumps back to its first
 * item. The view model's observeMgp runs while the fragment is resumed, and disconnect is called
 * on every pause. Once the view exists, poll vote events can open a login dialog, and a home view
 * is tracked.
 */
package home

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.extensions.composeView
import app.extensions.observeEvents
import app.extensions.showLoginDialog
import app.player2.ClickListener
import app.player2.QFragmentViewModel
import be.joefm.app.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class HomeFragment : QFragmentViewModel(), ClickListener {

    override val insetMode = InsetMode.SHOW_UNCHANGED

    override val showsToolbar = true

    override val statusBarColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.primaryStatusBar)
    }

    private val viewModel: HomeViewModel by viewModel()

    /**
     * Compose state, so each assignment recomposes the composeView content that reads it.
     */
    private var scrollState by mutableStateOf(SmoothScrollState(false))

    override val uriHandler = { uri: Uri -> viewModel.openUri(uri) }

    /**
     * trigger exists so consecutive clicks yield unequal values: (true,false) then (true,true)
     * then (true,false), each restarting the keyed LaunchedEffect.
     */
    data class SmoothScrollState(
        val shouldScroll: Boolean,
        val trigger: Boolean = false
    )

    override fun onClick() {
        scrollState = SmoothScrollState(true, !scrollState.trigger)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // The block runs again on every resume and is cancelled when the lifecycle drops below
            // RESUMED.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.observeMgp()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Reset on each new view so a recreated screen does not jump to the top because of an
        // earlier click.
        scrollState = SmoothScrollState(false)
        return composeView {

            val listState = rememberLazyListState()

            if (scrollState.shouldScroll) {
                // Keyed on scrollState, so the effect runs again only when a click installs a new,
                // unequal state.
                LaunchedEffect(scrollState) {
                    listState.scrollToItem(0)
                }
            }

            HomeScreen(
                viewModel = viewModel,
                topInset = topInset(),
                onCommand = {
                    handleHybridEvent(it)
                },
                onAudioRequest = mainViewModel::playChannelAudio,
                listState = listState,
                modifier = Modifier.navigationBarsPadding()
            )
        }
    }

    override fun onPause() {
        viewModel.disconnect()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the observer lives only as long as the view; a true
        // event opens the login dialog.
        viewModel.pollVoteStatus.observeEvents(viewLifecycleOwner) {
            if (it) requireActivity().showLoginDialog()
        }
        viewModel.trackHomeView()
    }

    companion object {
        fun newInstance(): Fragment {
            return HomeFragment()
        }
    }
}
