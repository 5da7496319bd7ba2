package nl.teltetro.data.tabbar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Its adapter rejects a null or missing "menu" list.
 */
@JsonClass(generateAdapter = true)
data class MenuResponse(@Json(name = "menu") val menu: List<TabBarItemResponse>)
