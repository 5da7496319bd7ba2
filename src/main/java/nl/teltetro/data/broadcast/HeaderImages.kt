/*
 * Eight optional image strings, one per JSON key, and any of them may be absent or null in the
 * payload. BroadcastResponse holds a list of these.
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeaderImages(
    @Json(name = "web")
    val web: String?,
    @Json(name = "dj_phone_thumb")
    val djPhoneThumb: String?,
    @Json(name = "site_tile")
    val siteTile: String?,
    @Json(name = "site_header")
    val siteHeader: String?,
    @Json(name = "app_player_header")
    val appPlayerHeader: String?,
    @Json(name = "promo_nederlandfm")
    val promoNederlandfm: String?,
    @Json(name = "app_now_header_background")
    val appNowHeaderBackground: String?,
    @Json(name = "app_now_header_foreground")
    val appNowHeaderForeground: String?
)
