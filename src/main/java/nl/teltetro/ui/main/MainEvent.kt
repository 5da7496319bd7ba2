/*
 * Defines the closed set of navigation and UI events that MainNavigator wraps in an Event and
 * posts on its LiveData. Cases with arguments are data classes carrying what the target needs;
 * cases without arguments are data objects, so an observer can handle them all with an exhaustive
 * when.
 */
package nl.teltetro.ui.main

import android.net.Uri
import be.joefm.app.R
import nl.teltetro.data.channel.Channel
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.data.timeline.TimelineItem

sealed class MainEvent {
    data class ShowTimelineOverview(val id: Int, val title: String, val section: String): MainEvent()
    /**
     * Holds a telraFenId, never a list index, because MainNavigator.selectPosition passes its
     * argument straight through here.
     */
    data class ShowPodcastDetails(val telraFenId: Int): MainEvent()
    data class ShowComments(val contentId: Int): MainEvent()
    /**
     * Constructed without an argument, the toast uses the default no-internet error message
     * resource.
     */
    data class ShowToast(val errorResId: Int = R.string.default_no_internet_error_message): MainEvent()
    data class ShowChannelPlaylist(val channel: Channel): MainEvent()
    data class SwitchToTab(val tabBarItem: TabBarItem): MainEvent()
    data class PlayChannel(val channelId: String, val autoPlayVideo: Boolean): MainEvent()
    data class ShowLiveStream(val channelId: String): MainEvent()
    data class ShowClipDetails(val clip: Clip): MainEvent()
    data class ShowWebUrl(val uri: Uri): MainEvent()
    data class ShowTimelineItem(val timelineItem: TimelineItem): MainEvent()
    data class ShowPoll(val id: Int, val title: String, val pollUrl: String): MainEvent()
    /**
     * MainNavigator.refresh posts this event.
     */
    data object ShowPlayer: MainEvent()
    data object ShowProfile: MainEvent()
    data object ShowSearch: MainEvent()
    data object ShowFullScreenLiveStream: MainEvent()
    data object ShowHome: MainEvent()
    data object ShowRecommendationList: MainEvent()

}
