package nl.teltetro.data.tabbar

import nl.g_2
import nl.i_2

/**
 * All four fields are required, and the adapter throws on null or missing.
 */
@i_2(generateAdapter = true)
data class TabBarItemResponse(
    @g_2(name = "id") val id: String,
    @g_2(name = "name") val name: String,
    @g_2(name = "url") val url: String,
    @g_2(name = "icon") val icon: IconResponse
)
