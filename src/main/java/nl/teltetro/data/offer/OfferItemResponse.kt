/*
 * Describes one offer item as read from JSON. Only apiCallback is declared non-null, so parsing
 * fails when it is missing or null, while every other field may be absent and then stays null.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.helper.moshi.HexColor

@JsonClass(generateAdapter = true)
internal data class OfferItemResponse(
    @Json(name = "id") val id: Long?,
    @Json(name = "copy") val copy: Copy?,
    @Json(name = "state") val state: String?,
    @Json(name = "apiCallback") val apiCallback: String,
    @Json(name = "backgroundColor") @HexColor val backgroundColor: Int?,
    @Json(name = "buttonColor") @HexColor val buttonColor: Int?,
    @Json(name = "textColor") @HexColor val textColor: Int?,
    @Json(name = "duration") val duration: Int?,
    @Json(name = "assets") val assets: Assets?,
    @Json(name = "badge") val badge: String?,
    @Json(name = "actionLink") val actionLink: String?
)
