/*
 * Holds three boolean ad display flags and an int request timeout. None of them is nullable or has
 * a default, so all four must be present in the JSON.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleImaAdsManager(
        @Json(name = "showInAdControlBar") val showInAdControlBar: Boolean,
        @Json(name = "showAdMarquee") val showAdMarquee: Boolean,
        @Json(name = "playWhenAdClick") val playWhenAdClick: Boolean,
        @Json(name = "adRequestTimeout") val adRequestTimeout: Int
)
