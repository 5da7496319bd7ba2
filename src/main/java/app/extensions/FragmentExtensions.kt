/*
 * Sends navigation events from a fragment either to the hosting main activity's web page opener,
 * as a normal or modal page, or out to a browser, and builds themed Compose views for fragment
 * screens. In-app links open in a Custom Tab tinted with the primary color. They fall back to a
 * plain view intent when no app handles the tab intent. Errors starting a browser are recorded in
 * Crashlytics rather than thrown.
 */
package app.extensions

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.events2.NavigationEvent
import app.events2.NavigationEvent.Type
import app.ui.theme.AppTheme
import be.joefm.app.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import nl.teltetro.ui.base.web.QWebFragment
import nl.teltetro.ui.main.MainActivity

/**
 * Segue and Overlay do nothing when the fragment's activity is missing or is not a MainActivity.
 */
fun Fragment.handleNavigationEvent(event: NavigationEvent) {
    when (event.type) {
        Type.Segue -> (activity as? MainActivity)?.openWebPage(event.path)
        Type.Overlay -> (activity as? MainActivity)?.openWebPage(event.path, mode = QWebFragment.Mode.Modal)
        Type.InAppBrowser -> openInAppBrowser(event.path)
        Type.ExternalBrowser -> openInExternalBrowser(event.path)
    }
}

fun Fragment.openInExternalBrowser(url: String) {
    // Catching Throwable stops a URL that no app can open, an ActivityNotFoundException, from
    // crashing the screen.
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    catch (error: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(error)
    }
}

fun Fragment.openInAppBrowser(url: String) {
    // requireContext and requireActivity throw if the fragment is not attached, so call this only
    // while it is.
    val colorParams = CustomTabColorSchemeParams.Builder()
        .setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        .build()

    val customTabsIntent = CustomTabsIntent.Builder()
        .setDefaultColorSchemeParams(colorParams)
        .build()

    if (customTabsIntent.intent.resolveActivity(requireActivity().packageManager) != null) {
        customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
    } else {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (error: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(error)
        }
    }
}

/**
 * Creates a new [ComposeView] wrapped in the [AppTheme], using the provided [content].
 */
fun Fragment.composeView(content: @Composable () -> Unit) = ComposeView(requireContext()).apply {
    // Disposes the composition when the view tree's lifecycle, which is the fragment view's, is
    // destroyed.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent { AppTheme { content() } }
    setBackgroundColor(ContextCompat.getColor(context, R.color.qWhite))
}

/** The space the screen keeps free at its bottom for the navigation bar it draws under. */
@Composable
fun Fragment.contentPadding(): Dp = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
