/*
 * Shows one web page in a HybridView under an optional toolbar, set up from the arguments that
 * create writes. onViewCreated reads the url, title and toolbar flags and points the view's file,
 * location and media permission hooks at handlers the fragment holds. It then routes page events
 * to handleHybridEvent and finally loads the url. The binding exists only from onViewCreated until
 * onDestroyView. handleHybridEvent turns page events into main view model calls, the in-app
 * browser, the login dialog or an alert, and any other event is only logged.
 */
package nl.teltetro.ui.base.web

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.events2.AlertEvent
import app.events2.DeeplinkEvent
import app.events2.NavigateEvent
import app.events2.NavigationEvent
import app.events2.PlayChannelAudio
import app.events2.PlayOnDemandAudio
import app.events2.ShowAuthenticationEvent
import app.events2.StartedPlayingAudio
import app.events2.StopAudio
import app.events2.StoppedPlayingAudio
import app.events2.UiEvent
import app.extensions.handleNavigationEvent
import app.extensions.openInAppBrowser
import app.extensions.showLoginDialog
import app.player2.BackClickEvent
import app.player2.BaseFragment
import app.player2.ClickListener
import app.player2.GeolocationPermissionHandler
import app.player2.MediaPermissionHandler
import app.ui.binding.WebViewBinding2
import be.joefm.app.R
import dev.chrisbanes.insetter.applyInsetter
import logging.AppLogger
import app.player2.FileChooserHandler as FileChooserRequestHandler

/**
 * A web page inside the app: pushed or shown modally from a link, or a tab of the menu. The page
 * runs in a HybridView, so it can play audio, open links and ask for a log-in.
 */
class QWebFragment : BaseFragment(R.layout.fragment_hybrid_detail), ClickListener {

    enum class Mode { Push, Modal }

    override val insetMode = InsetMode.SHOW_UNCHANGED

    private val mainViewModel by lazy(MainViewModelProducer(this, null, ActivityProvider(this), null, null))

    private val fileChooser = FileChooserRequestHandler(this)
    private val mediaPermissions = MediaPermissionHandler(this)
    private val geolocation = GeolocationPermissionHandler(this)

    /**
     * This is set in onViewCreated and cleared in onDestroyView, so the fragment never keeps the
     * views after they are gone.
     */
    private var binding: WebViewBinding2? = null

    /**
     * Throws IllegalStateException with the message "No view" when called outside the view's
     * lifetime.
     */
    fun binding(): WebViewBinding2 = checkNotNull(binding) { "No view" }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Fails when the arguments lack a url, and create always puts one in.
        val url = requireNotNull(args.getString(KEY_URL))
        val binding = WebViewBinding2.bind(view).also { binding = it }

        binding.toolbar.isVisible = args.getBoolean(KEY_SHOW_TOOLBAR)
        binding.toolbar.setTitle(args.getString(KEY_TITLE))
        // The back button is found by id inside the toolbar and hidden for modal pages.
        binding.toolbar.findViewById<View>(R.id.toolbarBackButton).isVisible = args.getBoolean(KEY_SHOW_BACK)
        // Only the back tap is handled, and it goes through the activity's back dispatcher. Like
        // and share taps are ignored.
        binding.toolbar.setOnClickListener { if (it == BackClickEvent) requireActivity().onBackPressedDispatcher.onBackPressed() }
        // The status bar inset goes on the toolbar, or on the page when there is no toolbar.
        (if (binding.toolbar.isVisible) binding.toolbar else binding.webView).applyInsetter(InsetsConfigurer2)

        // These four assignments replace HybridView's defaults, which refuse files and permissions
        // and drop events.
        binding.webView.onChooseFile = FileChooserHandler(fileChooser)
        binding.webView.onHandleLocationPermissionRequest = GeolocationHandler(geolocation)
        binding.webView.onHandleWebPermissionRequest = PermissionRequestHandler(mediaPermissions)
        binding.webView.eventListener = HybridEventHandler(this)

        // The signed-in user's cookie goes along with the page.
        mainViewModel.openUrl(url)
        // This goes through HybridView's loadUrl, which binds the url as WebContent.
        binding.webView.loadUrl(url)
    }

    override fun onPause() {
        // The web view pauses before the fragment does and resumes after it, so the two steps
        // mirror each other.
        binding?.webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding?.webView?.onResume()
    }

    override fun onDestroyView() {
        // The binding is handed over before the field is cleared.
        WebViewDestroyer(binding)
        binding = null
        super.onDestroyView()
    }

    /**
     * The tab was tapped again: back to the top of the page.
     */
    override fun onClick() {
        // When there is no view, a repeated tab tap does nothing. Otherwise the scroll is posted
        // to the web view, so it runs on its queue.
        binding?.webView?.post(ScrollToTopRunnable(viewLifecycleOwner.lifecycle, this))
    }

    fun handleHybridEvent(event: UiEvent) {
        when (event) {
            // When the page starts its own audio the app player pauses, and it resumes when the
            // page stops, so the two do not play at once.
            StartedPlayingAudio -> mainViewModel.pausePlayback()
            StoppedPlayingAudio -> mainViewModel.resumePlayback()
            is NavigateEvent -> when (event.inApp) {
                // An in-app link goes through the app's deeplink handling. Any value other than
                // true opens the in-app browser.
                true -> mainViewModel.handleDeeplink(DeeplinkEvent(Uri.parse(event.url)))
                else -> openInAppBrowser(event.url)
            }
            is NavigationEvent -> handleNavigationEvent(event)
            is DeeplinkEvent -> mainViewModel.handleDeeplink(event)
            is ShowAuthenticationEvent -> activity?.showLoginDialog()
            is PlayChannelAudio -> mainViewModel.handlePlayChannelAudio(event)
            is PlayOnDemandAudio -> mainViewModel.handlePlayOnDemandEvent(event)
            is StopAudio -> mainViewModel.stopPlayer()
            is AlertEvent -> AlertDialog.Builder(requireContext())
                .setTitle(event.title)
                .setPositiveButton(event.button, null)
                .show()
            else -> AppLogger.info("QWebFragment not interested in $event")
        }
    }

    companion object {
        /**
         * Only create writes these keys, and only onViewCreated reads them.
         */
        private const val KEY_URL = "nl.teltetro.app.URL"
        private const val KEY_TITLE = "nl.teltetro.app.TITLE"
        private const val KEY_SHOW_TOOLBAR = "nl.teltetro.app.SHOW_TOOLBAR"
        private const val KEY_SHOW_BACK = "nl.teltetro.app.SHOW_BACK"

        /**
         * The toolbar shows unless asked otherwise; a modal page has no back button.
         */
        fun create(
            url: String,
            title: String?,
            mode: Mode = Mode.Push,
            showBackButton: Boolean = mode == Mode.Push,
            showToolbar: Boolean = true,
        ) = QWebFragment().apply {
            // For example, create(url, title, Mode.Modal) stores show toolbar true and show back
            // false, while a push page gets show back true.
            arguments = bundleOf(
                KEY_URL to url,
                KEY_TITLE to title,
                KEY_SHOW_TOOLBAR to showToolbar,
                KEY_SHOW_BACK to showBackButton,
            )
        }
    }
}
