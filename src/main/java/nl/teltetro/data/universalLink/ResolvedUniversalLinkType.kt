/*
 * Final outcomes of resolving a link, passed around as Parcelables: open a URI in a web view,
 * select a tab bar item, or show a timeline item.
 */
package nl.teltetro.data.universalLink

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.data.timeline.TimelineItem

sealed class ResolvedUniversalLinkType: Parcelable {
	@Parcelize
	data class WebViewLinkType(val uri: Uri) : ResolvedUniversalLinkType(), Parcelable
	@Parcelize
	data class TabLinkType(val tabBarItem: TabBarItem) : ResolvedUniversalLinkType(), Parcelable
	@Parcelize
	data class TimeLineLinkType(val timelineItem: TimelineItem) : ResolvedUniversalLinkType(), Parcelable

}
