package discover2

/**
 * How a discovery tile is drawn. A value the app does not know reads as UNKNOWN (MoshiDefinition
 * registers the fallback).
 */
enum class TileType {
    IMAGE,
    UNKNOWN
}
