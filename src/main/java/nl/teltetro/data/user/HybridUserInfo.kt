/*
 * Carries a push token, state and playing station id alongside a required radio token, each mapped
 * to its JSON key by the Json annotations.
 */
package nl.teltetro.data.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HybridUserInfo(@Json(name = "push_token") val pushToken: String?,
                          @Json(name = "radioToken") val token: String,
                          @Json(name = "state") val state: String?,
                          @Json(name = "stationPlayingId") val stationPlayingId: String?) {


    /**
     * Copies only the token from userInfo and leaves the other fields null by default, so
     * HybridUserInfo(userInfo = u) resolves to this constructor.
     */
    constructor(pushToken: String? = null, userInfo: UserInfo, state: String? = null, stationPlayingId: String? = null)
        : this(token = userInfo.token, pushToken = pushToken, state = state, stationPlayingId = stationPlayingId)

}
