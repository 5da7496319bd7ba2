/*
 * JSON body with one required subscribed flag; Moshi generates its adapter.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferSubscribedResponse(
    @Json(name = "subscribed") val subscribed: Boolean,
)
