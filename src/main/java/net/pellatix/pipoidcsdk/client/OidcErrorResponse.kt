/*
 * Holds an OIDC error reply, with the error and its error_description text both required and
 * non-null.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OidcErrorResponse(
    @Json(name = "error_description")
    val description: String,
    val error: String
)
