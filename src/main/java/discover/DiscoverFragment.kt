/*
 * Shows the discover screen as a Compose view that gets this fragment's Koin view model and
 * content padding. Status bar settings come from resources, and the screen view is logged once the
 * view exists.
 */
package discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.extensions.composeView
import app.extensions.contentPadding
import app.player2.BaseFragment
import be.joefm.app.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class DiscoverFragment : BaseFragment(0) {

    private val viewModel: DiscoveryViewModel by viewModel()

    override val statusBarMode = StatusBarMode.SHOW_UNCHANGED

    /**
     * Lazy, because resources and requireContext() only work once the fragment is attached, and
     * each value is then read once.
     */
    override val lightStatusBar by lazy { resources.getBoolean(R.bool.lightStatusBar) }

    override val statusBarColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.secondaryStatusBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return composeView {
            DiscoveryScreen(viewModel, contentPadding())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so returning to this fragment logs the screen again.
        viewModel.trackScreenView()
    }

    companion object {
        fun create() = DiscoverFragment()
    }
}
