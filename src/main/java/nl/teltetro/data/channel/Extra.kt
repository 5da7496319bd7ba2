/*
 * Describes optional player and ad settings read from JSON. Every field is nullable, and the
 * hyphenated key google-ima-ads-manager maps to the googleImaAdsManager property.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Extra(
        @Json(name = "pcode") val pcode: String?,
        @Json(name = "playerBrandingId") val playerBrandingId: String?,
        @Json(name = "linearAdSkipButtonStartTime") val linearAdSkipButtonStartTime: Int?,
        @Json(name = "adSetCode") val adSetCode: String?,
        @Json(name = "wmode") val wmode: String?,
        @Json(name = "google-ima-ads-manager") val googleImaAdsManager: GoogleImaAdsManager?
)
