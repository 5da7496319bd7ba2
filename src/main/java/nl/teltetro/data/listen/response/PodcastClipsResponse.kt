/*
 * One page of clips, read from the "data" key, with its paging details under "meta".
 */
package nl.teltetro.data.listen.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PodcastClipsResponse(
  @Json(name = "data") val clips: List<ClipResponse>,
  @Json(name = "meta") val meta: MetaResponse,
)
