/*
 * A titled group of discovery tiles, read from the title and tiles JSON keys, both of which are
 * required.
 */
package nl.teltetro.data.discover

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiscoveryTileGroup(
    @Json(name = "title") val title: String,
    @Json(name = "tiles") val tiles: List<DiscoveryTile>
)
