/*
 * Base for fragments that route UiEvents. handleEvent sends playback, deeplink and stop events to
 * the activity-scoped MainViewModel and the authentication event to the activity. Link events go
 * either to the subclass's uriHandler or to the in-app browser.
 */
package app.player2

import android.net.Uri
import androidx.annotation.LayoutRes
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
import logging.AppLogger
import nl.teltetro.ui.main.MainViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

abstract class PlayerFragmentBase(@LayoutRes contentLayoutId: Int = 0) : BaseFragment(contentLayoutId) {
    /**
     * Scoped to the activity, so every fragment on it shares one instance.
     */
    protected val viewModel: MainViewModel by activityViewModel()
    protected abstract val uriHandler: (Uri) -> Unit


    protected fun handleEvent(event: UiEvent) {
        when (event) {
            // A StartedPlayingAudio event pauses the view model's playback and StoppedPlayingAudio
            // resumes it. Events matched by no branch are only logged.
            StartedPlayingAudio -> viewModel.pausePlayback()
            StoppedPlayingAudio -> viewModel.resumePlayback()
            is NavigateEvent -> handleLinkEvent(event)
            is NavigationEvent -> handleNavigationEvent(event)
            is ShowAuthenticationEvent -> activity?.showLoginDialog()
            is PlayChannelAudio -> viewModel.handlePlayChannelAudio(event)
            is PlayOnDemandAudio -> viewModel.handlePlayOnDemandEvent(event)
            is StopAudio -> viewModel.stopPlayer()
            is DeeplinkEvent -> viewModel.handleDeeplink(event)
            else -> AppLogger.info("TimelineFragment not interested in $event")
        }
    }

    private fun handleLinkEvent(event: NavigateEvent) {
        when (event.inApp) {
            // In-app links are parsed and handed to the subclass's uriHandler. Others open in the
            // in-app browser, and any exception it throws is logged rather than rethrown.
            true -> Uri.parse(event.url).let(uriHandler)
            else -> try {
                openInAppBrowser(event.url)
            } catch (exception: Exception) {
                AppLogger.error(exception, "Something went wrong while trying to handle ${event.url}: ${exception.message}")
            }
        }
    }
}
