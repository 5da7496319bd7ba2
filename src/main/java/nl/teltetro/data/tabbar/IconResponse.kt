package nl.teltetro.data.tabbar

import nl.g_2
import nl.i_2

/**
 * Only the "android" key is mapped, and the adapter rejects a null or missing value.
 */
@i_2(generateAdapter = true)
data class IconResponse(@g_2(name = "android") val android: String)
