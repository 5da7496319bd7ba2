/*
 * Holds the Android icon string of one tab bar entry.
 */
package nl.teltetro.data.tabbar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IconResponse(@Json(name = "android") val android: String)
