package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenRefreshErrorResponse(
    val error: String
)
