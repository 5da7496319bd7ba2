/*
 * Models the two kinds of rows in the discover list: section headers and content tiles.
 */
package discover

import discover2.TileType

sealed class DiscoverItem {
    data class Header(
        override val uniqueKey: String,
        val title: String,
    ) : DiscoverItem()

    data class Tile(
        val title: String,
        override val uniqueKey: String,
        val id: Int,
        val group: String,
        val cover: String?,
        val isTelraFen: Boolean,
        val tileType: TileType,
    ) : DiscoverItem()

    /**
     * Each row, header or tile, must supply a key that sets it apart from every other row.
     */
    abstract val uniqueKey: String
}
