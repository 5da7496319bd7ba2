/*
 * Shows the account screen: when the view is created it logs the screen to analytics, pads the
 * toolbar below the status bar and wires three taps. A toolbar tap goes back through the activity,
 * the details row opens account details through an activity extension, and the delete row opens a
 * web page through MainActivity.
 */
package ui.account

import android.os.Bundle
import android.view.View
import be.joefm.app.R
import dev.chrisbanes.insetter.applyInsetter
import app.ui.binding.MyAccountBinding as MyAccountFragmentBinding
import app.extensions.openAccountDetails
import app.player2.BaseFragment
import app.player2.BackClickEvent
import viewbinding.viewBinding
import analytics.AnalyticsTracker
import nl.teltetro.ui.main.MainActivity
import org.koin.android.ext.android.inject

class MyAccountFragment : BaseFragment(R.layout.my_account_fragment) {

    override val transitionMode = TransitionMode.SHOW_UNCHANGED

    private val analytics: AnalyticsTracker by inject()

    /**
     * Binds against requireView(), so the binding can only be read once the view exists, as it is
     * in onViewCreated.
     */
    private val binding by viewBinding {
        MyAccountFragmentBinding.bind(requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logScreen("my_account")
        binding.toolbar.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }
        binding.toolbar.title = getString(R.string.my_account)
        // Back runs only when the clicked view is a BackClickEvent; any other toolbar click does
        // nothing.
        binding.toolbar.setOnClickListener { v ->
            if (v is BackClickEvent) {
                activity?.onBackPressed()
            }
        }
        binding.detailsText.setOnClickListener{
            openAccountSettings()
        }
        binding.deleteText.setOnClickListener{
            openDeleteAccountPage()
        }
    }

    private fun openAccountSettings() {
        requireActivity().openAccountDetails()
    }

    /**
     * The host must be MainActivity because the cast is unchecked; the URL is the radio.web.url
     * system property, or the default base when unset, with the delete path resource appended.
     */
    private fun openDeleteAccountPage() {
        (requireActivity() as MainActivity).openWebPage(System.getProperty("radio.web.url", "https://radio.example") + getString(R.string.delete_account_path))
    }

    companion object {

        fun newInstance(): MyAccountFragment = MyAccountFragment()
    }

}
