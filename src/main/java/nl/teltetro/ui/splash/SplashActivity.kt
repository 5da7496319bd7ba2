/*
 * Hosts the startup screen. It shows a loader or an error based on the view model's startup state.
 * It acts on one-shot navigation events, either by starting MainActivity with a matching deeplink
 * and closing itself, or by showing a consent view or onboarding in place. Retry taps and a
 * consent refresh on every resume are passed back to the view model. The window background is
 * shared state: loading sets the splash color directly, while the privacy wall and onboarding
 * cross-fade from whatever background is current.
 */
package nl.teltetro.ui.splash

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.isVisible
import app.extensions.detachFromParent
import app.extensions.isNetworkConnected
import app.extensions.observeEvents
import app.ui.binding.SplashActivityBinding
import be.joefm.app.R
import data.AuthStatus
import viewbinding.viewBinding
import nl.teltetro.ui.main.DeeplinkTarget
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.onboarding.OnboardingFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class SplashActivity : AppCompatActivity() {

    /**
     * Koin passes the launching intent to the view model, so any deeplink data is available when
     * it is created.
     */
    private val viewModel by viewModel<SplashViewModel> {
        parametersOf(intent)
    }

    private val binding by viewBinding { SplashActivityBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The system splash must be installed before super.onCreate so that it covers this
        // activity's first frame.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.errorLayout.onRetry = {
            viewModel.restart()
        }
        // Any status other than ERROR, including a null state, counts as loading.
        viewModel.getStartupState().observe(this) {
            if (it?.status == AuthStatus.ERROR) {
                showError(it.error)
            } else {
                showLoading()
            }
        }

        // Each target that leads into MainActivity starts it with a matching deeplink and then
        // finishes this activity; the other targets are handled on this screen.
        viewModel.getNavigationEvent().observeEvents(this) { target ->
            when (target) {
                is SplashTarget.Home -> {
                    openHome()
                }
                is SplashTarget.Content -> openContentItem(target)
                is SplashTarget.Comments -> openComments(target)
                is SplashTarget.Player -> openPlayer(target)
                is SplashTarget.WebView -> openWebView(target)
                is SplashTarget.Settings -> openProfile()
                is SplashTarget.PrivacyWall -> showPrivacyWall(target.view)
                is SplashTarget.Onboarding -> showOnboarding()
                is SplashTarget.RemoteResolvable -> viewModel.resolveRemoteTarget(target)
                is SplashTarget.Tab -> openTab(target)
            }
        }

        viewModel.showConsentDialog(this)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshConsent()
    }

    private fun openPlayer(target: SplashTarget.Player) {
        startActivity(
            MainActivity.createIntent(
                this,
                DeeplinkTarget.Player(target.channelId, target.autoPlayVideo)
            )
        )
        finish()
    }

    private fun openProfile() {
        startActivity(MainActivity.createIntent(this, DeeplinkTarget.Profile))
        finish()
    }

    private fun openTab(target: SplashTarget.Tab) {
        startActivity(MainActivity.createIntent(this, DeeplinkTarget.Tab(target.tabBarItem)))
        finish()
    }

    private fun showOnboarding() {
        // The fragment is replaced only when the container does not already hold onboarding, so a
        // repeated event does not put a new fragment in place. The background still fades in both
        // branches.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) !is OnboardingFragment) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainer, OnboardingFragment.newInstance())
                .runOnCommit {
                    // Running after the commit keeps the fade in step with the fragment actually
                    // being added.
                    fadeBackground(R.color.qOnboardingBackColor)
                }
                .commit()
        } else {
            fadeBackground(R.color.qOnboardingBackColor)
        }
    }

    private fun openWebView(target: SplashTarget.WebView) {
        startActivity(
            MainActivity.createIntent(
                this,
                DeeplinkTarget.Web(target.uri.toString())
            )
        )
        finish()
    }

    private fun openHome() {
        startActivity(MainActivity.createIntent(this, DeeplinkTarget.Home))
        finish()
    }

    private fun openContentItem(target: SplashTarget.Content) {
        startActivity(MainActivity.createIntent(this, DeeplinkTarget.ContentItem(target.timelineItem)))
        finish()
    }

    private fun openComments(target: SplashTarget.Comments) {
        startActivity(MainActivity.createIntent(this, DeeplinkTarget.Comments(target.contentId)))
        finish()
    }

    private fun showError(error: Throwable?) {
        binding.loader.isVisible = false

        when {
            // MissingDataException always shows the generic error instead of the no connection error
            error == MissingDataException -> binding.errorLayout.showDefaultError()
            // Connectivity is checked only for other errors: when connected the generic error is
            // shown, otherwise the no-internet error.
            isNetworkConnected() -> {
                binding.errorLayout.showDefaultError()
            }
            else -> {
                binding.errorLayout.showNoInternetError()
            }
        }
        binding.errorLayout.isVisible = true
    }

    private fun showLoading() {
        binding.loader.isVisible = true
        binding.errorLayout.isVisible = false
        // Resets the window to the splash color, which undoes any fade applied earlier by the
        // privacy wall or onboarding.
        val backDrawable = ColorDrawable( ContextCompat.getColor(this, R.color.splash_background))
        window.setBackgroundDrawable(backDrawable)
    }

    private fun showPrivacyWall(view: View) {
        hideLoading()

        // Prepare the view
        view.detachFromParent()
        // Full-size params replace whatever the previous parent gave the view, because it is moved
        // into consentContainer.
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        view.bringToFront()
        view.requestLayout()

        // Clearing first keeps only one consent view in the container if the wall is shown again.
        binding.consentContainer.removeAllViews()
        binding.consentContainer.addView(view)

        // Animate the view
        view.alpha = 0f
        // The view starts fully transparent and fades to opaque while the background changes to
        // white.
        view
            .animate()
            .alpha(1f)
        fadeBackground(R.color.qWhite)
    }

    private fun hideLoading() {
        binding.loader.isVisible = false
        binding.errorLayout.isVisible = false
    }

    private fun fadeBackground(@ColorRes background: Int) {
        // The transition starts from whatever is currently on the window, so successive fades
        // chain from one another.
        val currentBackground = window.decorView.background
        val toBackground = ColorDrawable(ContextCompat.getColor(this, background))

        val background = TransitionDrawable(
            arrayOf(
                currentBackground,
                toBackground
            )
        )
        window.setBackgroundDrawable(background)
        background.startTransition(300)
    }

    override fun finish() {
        // Every finish, including each hand-off to MainActivity, uses a fade instead of the
        // default window animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.finish()
    }
}
