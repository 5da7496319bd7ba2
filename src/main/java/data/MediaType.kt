package data

import com.squareup.moshi.Json

/**
 * The kind of a message or its media, as the API names it in "type"; [value] is that name.
 */
enum class MediaType(val value: String) {
    @Json(name = "text") TEXT("text"),
    @Json(name = "image") IMAGE("image"),
    @Json(name = "video") VIDEO("video"),
    @Json(name = "audio") AUDIO("audio")
}
