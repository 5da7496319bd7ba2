/*
 * Lists the destinations the splash screen can route to, with the data each one needs. PrivacyWall
 * and Onboarding are handled inside the splash screen itself.
 */
package nl.teltetro.ui.splash

import android.net.Uri
import android.view.View
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.data.timeline.TimelineItem

sealed class SplashTarget {
    data object Home: SplashTarget()
    data object Settings : SplashTarget()
    data class Content(val timelineItem: TimelineItem) : SplashTarget()
    data class Comments(val contentId: Int) : SplashTarget()
    data class Player(val channelId: String, val autoPlayVideo: Boolean) : SplashTarget()
    data class WebView(val uri: Uri) : SplashTarget()
    data class Tab(val tabBarItem: TabBarItem): SplashTarget()
    /**
     * Sent back to the view model for resolution rather than opened directly.
     */
    data class RemoteResolvable(val uri: Uri, val permalinkPath: String): SplashTarget()
    data class PrivacyWall(val view: View): SplashTarget()
    data object Onboarding: SplashTarget()
}
