/*
 * Function object that turns a stored tab bar entry into a tab link, copying its icon, name and
 * url into a dynamic tab bar item.
 */
package nl.teltetro.data.universalLink

import app.tabbar.TabBarItemStorageModel
import nl.teltetro.data.tabbar.TabBarItem

object TabBarItemToLinkMapper : (TabBarItemStorageModel) -> ResolvedUniversalLinkType.TabLinkType {
	override fun invoke(tabBarItem: TabBarItemStorageModel): ResolvedUniversalLinkType.TabLinkType =
		ResolvedUniversalLinkType.TabLinkType(
			TabBarItem.Dynamic(
				iconUrl = tabBarItem.icon,
				title = tabBarItem.name,
				redirectUrl = tabBarItem.url
			)
		)
}
