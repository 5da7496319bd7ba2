/*
 * Fragment that shows a Compose timeline overview for one tag. The create factory stores tagId,
 * title and section through ArgumentDelegate properties, and these are read later: tagId when the
 * Koin view model is first resolved, and title and section when the screen is composed. URIs and
 * back presses from the screen are routed to the view model and the host activity.
 */
package timeline.overview

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.arguments.ArgumentDelegate
import app.extensions.composeView
import app.extensions.contentPadding
import app.player2.PlayerFragmentBase
import app.player2.BaseFragment.ToolbarMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TimelineOverviewFragment : PlayerFragmentBase() {

    override val toolbarMode: ToolbarMode = ToolbarMode.SHOW_UNCHANGED
    val enabled: Boolean = true

    private var tagId: Int by ArgumentDelegate()
    private var title by ArgumentDelegate<String>()
    private var section by ArgumentDelegate<String>()

    /**
     * The viewModel delegate resolves lazily, so tagId is read on first access, after create has
     * set it.
     */
    private val overviewViewModel: TimelineOverviewViewModel by viewModel {
        parametersOf(tagId)
    }

    override val uriHandler: (Uri) -> Unit = {
        overviewViewModel.openUri(it)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        composeView {
            TimelineOverviewScreen(overviewViewModel, title, section, contentPadding(), onBackPressed = {
                requireActivity().onBackPressed()
            }, ::handleEvent)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on each view creation, so the tracking call repeats whenever the view is rebuilt.
        overviewViewModel.trackHomeDetailView()
    }

    companion object Factory {
        fun create(tagId: Int, title: String, section: String) = TimelineOverviewFragment().apply {
            this.tagId = tagId
            this.title = title
            this.section = section
        }
    }
}
