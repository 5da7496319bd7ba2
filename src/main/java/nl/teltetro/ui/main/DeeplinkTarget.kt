/*
 * Lists the places a deep link can lead to, as Parcelable values that can travel in an Intent or
 * Bundle. Each case carries only the data its screen needs.
 */
package nl.teltetro.ui.main

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.data.timeline.TimelineItem

sealed class DeeplinkTarget : Parcelable{

    @Parcelize
    data object Home : DeeplinkTarget()

    @Parcelize
    data class Player(val channelId: String, val autoPlayVideo: Boolean) : DeeplinkTarget()

    @Parcelize
    data class Comments(val contentId: Int) : DeeplinkTarget()

    @Parcelize
    data class Web(val url: String) : DeeplinkTarget()

    @Parcelize
    data object Profile : DeeplinkTarget()

    /**
     * A plain class rather than a data class, so two Tab values are equal only if they are the
     * same instance.
     */
    @Parcelize
    class Tab(val tab: TabBarItem) : DeeplinkTarget()

    @Parcelize
    data class ContentItem(val timelineItem: TimelineItem) : DeeplinkTarget()
}
