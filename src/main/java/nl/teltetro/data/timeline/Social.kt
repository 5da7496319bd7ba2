/*
 * Describes a social media attachment that can be parcelled and read from JSON, with an aspect
 * ratio derived from optional media sizes.
 */
package nl.teltetro.data.timeline

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Parcelize
@JsonClass(generateAdapter = true)
data class Social(
    @Json(name = "type") val type: String,
    @Json(name = "url") val url: String?,
    @Json(name = "caption") val caption: String?,
    @Json(name = "mediaHeight") val mediaHeight: Int?,
    @Json(name = "mediaWidth") val mediaWidth: Int?,
) : Parcelable {

    /**
     * Width over height: 1920 and 1080 give about 1.78, while a missing, zero or negative side
     * yields 1.
     */
    val aspectRatio: Float get() {
        val height = mediaHeight?.toFloat() ?: 0f
        val width = mediaWidth?.toFloat() ?: 0f
        return if (width <= 0f || height <= 0f) {
            1f // Just assume 1:1 when we don't know the media size
        } else {
            width / height
        }
    }
}
