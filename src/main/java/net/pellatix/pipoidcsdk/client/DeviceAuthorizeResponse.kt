/*
 * Holds the fields of a device authorization reply, mapping each snake_case JSON key to a non-null
 * property; interval and expires_in are read as whole numbers.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceAuthorizeResponse(
    @Json(name = "verification_uri_complete")
    val verificationUriComplete: String,
    @Json(name = "verification_uri")
    val verificationUri: String,
    @Json(name = "user_code")
    val userCode: String,
    @Json(name = "device_code")
    val deviceCode: String,
    val interval: Int,
    @Json(name = "expires_in")
    val expiresIn: Int
)
