/*
 * Holds the title and button text for a request, both required non-null strings, read and written
 * by a generated Moshi adapter.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class AlertRequest(
    @Json(name = "title") public val title: String,
    @Json(name = "button") public val button: String,
)
