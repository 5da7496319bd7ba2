/*
 * Describes a channel's image and video assets as seventeen optional strings. Each one is bound to
 * a snake_case JSON key through its Json annotation, so any key may be missing or null.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi look up the class named LogoJsonAdapter for this type, so
 * that adapter's key list must stay in step with these annotations.
 */
@JsonClass(generateAdapter = true)
data class Logo(
    @Json(name = "active_android_url")
    val activeAndroidUrl: String?,
    @Json(name = "active_iphone_url")
    val activeIphoneUrl: String?,
    @Json(name = "inactive_android_url")
    val inactiveAndroidUrl: String?,
    @Json(name = "inactive_iphone_url")
    val inactiveIphoneUrl: String?,
    @Json(name = "app_card")
    val appCard: String?,
    @Json(name = "app_player_bg_phone")
    val appPlayerBgPhone: String?,
    @Json(name = "app_player_bg_tablet")
    val appPlayerBgTablet: String?,
    @Json(name = "app_player_icon")
    val appPlayerIcon: String?,
    @Json(name = "app_player_thumbnail")
    val appPlayerThumbnail: String?,
    @Json(name = "app_player_small")
    val appPlayerSmall: String?,
    @Json(name = "app_player_header")
    val appPlayerHeader: String?,
    @Json(name = "app_square")
    val appSquare: String?,
    @Json(name = "appletv_background")
    val appletvBackground: String?,
    @Json(name = "app_now_header_background")
    val appNowHeaderBackground: String?,
    @Json(name = "app_logo")
    val appLogo: String?,
    @Json(name = "app_logo_white")
    val appLogoWhite: String?,
    @Json(name = "talverel_background_video")
    val talveRelBackgroundVideo: String?
)
