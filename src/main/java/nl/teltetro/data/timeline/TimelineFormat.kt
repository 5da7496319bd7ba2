package nl.teltetro.data.timeline

import com.squareup.moshi.Json

/**
 * How a content item is laid out in the timeline: full width, as an image, or as text.
 */
enum class TimelineFormat {
    @Json(name = "full") FULL,
    @Json(name = "image") IMAGE,
    @Json(name = "text") TEXT
}
