/*
 * Models a discovery tile as a closed set of variants that share a tile type and an optional cover
 * image. There is a fallback object plus two JSON-mapped variants: one carries a DiscoveryList,
 * and the other carries a DiscoveryTelraFen read from the audio_show key.
 */
package nl.teltetro.data.discover

import discover2.TileType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class DiscoveryTile {
    abstract val tileType: TileType
    abstract val cover: String?

    data object UnknownTile: DiscoveryTile() {
        // This fallback has fixed values and no JSON mapping of its own; its contentType is
        // private and not part of the sealed contract.
        override val tileType: TileType = TileType.UNKNOWN
        override val cover: String? = "unknown"
        private val contentType = "unknown"
    }

    @JsonClass(generateAdapter = true)
    data class List(
        @Json(name = "tile_type") override val tileType: TileType,
        @Json(name = "content_type") val contentType: String,
        @Json(name = "cover_image") override val cover: String?,
        @Json(name = "list") val list: DiscoveryList,
    ): DiscoveryTile()

    @JsonClass(generateAdapter = true)
    data class TelraFen(
        @Json(name = "tile_type") override val tileType: TileType,
        @Json(name = "content_type") val contentType: String,
        @Json(name = "cover_image") override val cover: String?,
        @Json(name = "audio_show") val telraFen: DiscoveryTelraFen,
    ): DiscoveryTile()

    companion object
}
