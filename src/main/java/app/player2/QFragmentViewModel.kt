/*
 * Routes the events raised by a Compose screen's hybrid content. Each event goes to the activity's
 * shared MainViewModel, to the navigation and login helpers, or to the subclass's uriHandler. A
 * subclass supplies uriHandler, passes each event it receives to handleHybridEvent, and can use
 * topInset to pad content below the status bar.
 */
package app.player2

import android.net.Uri
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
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

/**
 * A Compose screen of the main activity with a view model of its own: the activity's view model is
 * [mainViewModel], and the events of its hybrid content are handled as [PlayerFragmentBase] does.
 */
abstract class QFragmentViewModel : BaseFragment(0) {

    /**
     * Scoped to the activity, so every screen shares this instance, and the playback calls made
     * here act on the app-wide player.
     */
    protected val mainViewModel: MainViewModel by activityViewModel()

    /**
     * Opens links that a NavigateEvent marks as in-app; each subclass decides where they lead.
     */
    protected abstract val uriHandler: (Uri) -> Unit

    /** The height of the status bar, which the screen draws under. */
    @Composable
    protected fun topInset(): Dp = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

    protected fun handleHybridEvent(event: UiEvent) {
        when (event) {
            // The page's own audio and the app's player take turns: playback pauses while the page
            // plays and resumes once it stops.
            StartedPlayingAudio -> mainViewModel.pausePlayback()
            StoppedPlayingAudio -> mainViewModel.resumePlayback()
            is NavigateEvent -> if (event.inApp) {
                Uri.parse(event.url).let(uriHandler)
            } else try {
                // An outside link that cannot be opened is only logged, so the screen stays up and
                // the event is dropped.
                openInAppBrowser(event.url)
            } catch (exception: Exception) {
                AppLogger.error(exception, "Something went wrong while trying to handle ${event.url}: ${exception.message}")
            }
            is NavigationEvent -> handleNavigationEvent(event)
            is ShowAuthenticationEvent -> activity?.showLoginDialog()
            is PlayChannelAudio -> mainViewModel.handlePlayChannelAudio(event)
            is PlayOnDemandAudio -> mainViewModel.handlePlayOnDemandEvent(event)
            is StopAudio -> mainViewModel.stopPlayer()
            is DeeplinkEvent -> mainViewModel.handleDeeplink(event)
            else -> AppLogger.info("${javaClass.simpleName} not interested in $event")
        }
    }
}
