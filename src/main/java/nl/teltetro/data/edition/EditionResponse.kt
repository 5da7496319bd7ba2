/*
 * Holds one parsed edition. Its list property is a single object of this package's own List class,
 * which takes precedence over Kotlin's collection List here.
 */
package nl.teltetro.data.edition

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class EditionResponse(
  @Json(name = "list") val list: List,
  @Json(name = "id") val id: Long,
  @Json(name = "name") val name: String,
  @Json(name = "happened_on") val happenedOn: Date,
  @Json(name = "event_id") val eventId: Long,
  @Json(name = "description") val description: String,
  @Json(name = "image") val image: String?,
  @Json(name = "badge") val badge: String?
)
