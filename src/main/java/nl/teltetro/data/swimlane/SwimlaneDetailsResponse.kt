/*
 * Describes how a swimlane is displayed: two optional colors read through the HexColor-qualified
 * adapter, an optional background image and a required type string.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.teltetro.data.helper.moshi.HexColor

@JsonClass(generateAdapter = true)
data class SwimlaneDetailsResponse(
    @Json(name = "background_color") @HexColor val backgroundColor: Int?,
    @Json(name = "title_color") @HexColor val titleColor: Int?,
    @Json(name = "background_image") val backgroundImage: String?,
    @Json(name = "swimlane_type") val swimlaneType: String
)
