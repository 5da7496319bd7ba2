/*
 * Top-level JSON body that holds the list read under the required "header_images" key.
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BroadcastResponse(
    @Json(name = "header_images")
    val headerImages: List<HeaderImages>
)
