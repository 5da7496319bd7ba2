package nl.teltetro.data.helper.moshi

import nl.FromJson
import nl.ToJson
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
