/*
 * Builds the settings screen: it logs the screen, insets the toolbar and routes seven rows to web
 * pages, onboarding, consents, MainActivity's settings or sign-out. It observes two LiveData
 * values from SettingsViewModel, tied to the view lifecycle. User info toggles the account and
 * logout rows, and a successful load state closes the screen. Sign-out goes from a row tap,
 * through the view model's asynchronous clear, back to the load-state observer.
 */
package ui.account

import android.os.Bundle
import android.view.View
import be.joefm.app.R
import dev.chrisbanes.insetter.applyInsetter
import app.ui.binding.SettingsBinding as SettingsFragmentBinding
import app.extensions.openInAppBrowser
import app.player2.BackClickEvent
import app.player2.BaseFragment
import viewbinding.viewBinding
import analytics.AnalyticsTracker
import data.AuthStatus
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.myq.settings.consents.ConsentsActivity
import nl.teltetro.ui.onboarding.OnboardingActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : BaseFragment(R.layout.settings_fragment) {

    override val transitionMode = TransitionMode.SHOW_UNCHANGED

    private val userViewModel: SettingsViewModel by viewModel()

    private val analytics: AnalyticsTracker by inject()

    /**
     * Binds lazily against requireView(), so the binding is usable only between view creation and
     * destruction.
     */
    private val binding by viewBinding {
        SettingsFragmentBinding.bind(requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics.logScreen("settings")
        binding.settingsToolbar.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }
        binding.settingsToolbar.title = getString(R.string.settings)
        // Back runs only when the clicked view is a BackClickEvent; other toolbar clicks are
        // ignored.
        binding.settingsToolbar.setOnClickListener { v ->
            if (v is BackClickEvent) {
                activity?.onBackPressed()
            }
        }
        // Each row does what its handler's body does. The onboarding row opens onboarding, the
        // contact row opens the contact page, the my-account row opens MainActivity settings, and
        // the logout row starts sign-out.
        binding.settingsAbout.setOnClickListener(this::onAboutClick)
        binding.settingsOnboarding.setOnClickListener(this::onContactClick)
        binding.settingsPrivacy.setOnClickListener(this::onPrivacyClick)
        binding.settingsConsents.setOnClickListener(this::onConsentsClick)
        binding.settingsContact.setOnClickListener(this::onFeedbackClick)
        binding.settingsMyAccount.setOnClickListener(this::onSignOutClick)
        binding.settingsLogout.setOnClickListener(this::onSignInClick)

        // A null user hides both the my-account and logout rows, and any non-null user shows them,
        // so sign-out is reachable only while a user is present.
        userViewModel.getUserInfo().observe(viewLifecycleOwner) { userInfo ->
            binding.settingsMyAccount.visibility = if (userInfo == null) View.GONE else View.VISIBLE
            binding.settingsLogout.visibility = if (userInfo == null) View.GONE else View.VISIBLE
        }
        // Leave the screen once signing out has succeeded
        userViewModel.getLoadState().observe(viewLifecycleOwner) { resource ->
            if (resource.status == AuthStatus.SUCCESS) {
                // Only SUCCESS closes the screen; any other status, such as loading or error,
                // leaves the screen as it is.
                activity?.onBackPressed()
            }
        }
    }

    private fun onAboutClick(view: View) {
        // Joins the radio.web.url system property, or the default base if it is unset, with a path
        // resource; the three URL handlers differ only in that resource.
        openUrl(System.getProperty("radio.web.url", "https://radio.example") + getString(R.string.about_path))
    }

    private fun onFeedbackClick(view: View) {
        openUrl(System.getProperty("radio.web.url", "https://radio.example") + getString(R.string.contact_path))
    }

    private fun onPrivacyClick(view: View) {
        openUrl(System.getProperty("radio.web.url", "https://radio.example") + getString(R.string.privacy_path))
    }

    private fun onConsentsClick(view: View) {
        openConsents()
    }

    private fun onSignInClick(view: View) {
        signOut()
    }

    private fun onSignOutClick(view: View) {
        openMainActivity()
    }

    private fun onContactClick(view: View) {
        openOnboarding()
    }

    private fun openUrl(url: String) {
        openInAppBrowser(url)
    }

    private fun openOnboarding() {
        startActivity(OnboardingActivity.createIntent(requireContext()))
    }

    private fun openConsents() {
        ConsentsActivity.Launcher.start(requireContext())
    }

    private fun openMainActivity() {
        (activity as? MainActivity)?.openSettings()
    }

    private fun signOut() {
        // The result arrives later through getLoadState, which onViewCreated observes.
        userViewModel.signOut()
    }

    companion object {

        fun newInstance(): SettingsFragment = SettingsFragment()
    }

}
