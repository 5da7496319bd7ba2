/*
 * Describes a video with its duration and optional streams. showAds is false when not supplied,
 * and the object can be passed through a Parcel.
 */
package nl.teltetro.data.timeline

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Parcelize
data class Video (
  @Json(name = "id") val id: String,
  @Json(name = "type") val type: String,
  @Json(name = "duration") val duration: Long,
  @Json(name = "streams") val streams: List<Streams>?,
  @Json(name = "showAds") val showAds: Boolean = false
) : Parcelable
