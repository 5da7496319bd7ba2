/*
 * Holds one stream URL; it is parcelable and mapped from a JSON object's url key.
 */
package nl.teltetro.data.timeline

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class Streams(
    @Json(name = "url")
    val url: String,
) : Parcelable
