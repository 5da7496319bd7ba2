/*
 * Wraps an optional list of tags read from a JSON object's tags key.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagResponse(
    @Json(name = "tags")
    val tags: List<Tag>?,
)
