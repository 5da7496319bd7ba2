/*
 * Moshi adapter that maps an ImageUrl to its url string and back, passing null through unchanged
 * in both directions.
 */
package nl.teltetro.data.helper.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import nl.teltetro.data.api.ImageUrl

class ImageUrlAdapter {

    @ToJson
    fun toJson(imageUrl: ImageUrl?): String? {
        return imageUrl?.url
    }

    @FromJson
    fun toJson(url: String?): ImageUrl? {
        return url?.let { ImageUrl(it) }
    }
}
