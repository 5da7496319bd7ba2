package nl.teltetro.data.tabbar

import nl.g_2
import nl.i_2

/**
 * Its adapter rejects a null or missing "menu" list.
 */
@i_2(generateAdapter = true)
data class MenuResponse(@g_2(name = "menu") val menu: List<TabBarItemResponse>)
