package discover2

import com.squareup.moshi.Json

/**
 * How a discovery tile is drawn. A value the app does not know reads as UNKNOWN (MoshiDefinition
 * registers the fallback).
 */
enum class TileType {
    @Json(name = "image") IMAGE,
    UNKNOWN
}
