/*
 * Describes the nested list object of an edition. Declaring it here makes the bare name List in
 * this package resolve to this class, unless a file imports another List.
 */
package nl.teltetro.data.edition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class List(
  @Json(name = "id") val id: Long,
  @Json(name = "name") val name: String,
  @Json(name = "recurrency") val recurrency: String,
  @Json(name = "description") val description: String,
  @Json(name = "image") val image: String?,
  @Json(name = "badge") val badge: String?
)
