/*
 * Converts the JSON object of a list tile to and from DiscoveryTile.List with Moshi. fromJson
 * reads fields in any order into local nullable variables, matching names to the options table by
 * index. It builds the tile only after the object is closed, so it can report which required
 * property was absent. tile_type, content_type and list are required and must not be JSON null,
 * while cover_image may be null or missing. toJson writes the same four names in a fixed order.
 */
package nl.teltetro.data.discover

import discover2.TileType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class DiscoveryTile_ListJsonAdapter(moshi: Moshi) : JsonAdapter<DiscoveryTile.List>() {
    /**
     * The index of each name is the value selectName returns and must match the branches in
     * fromJson; reordering one without the other puts values in the wrong property.
     */
    private val options = JsonReader.Options.of(
            "tile_type", // 0
            "content_type", // 1
            "cover_image", // 2
            "list" // 3
    )

    /**
     * The last argument names the property in Moshi's error messages; whether a field is optional
     * is decided by the null checks in fromJson, not by these adapter types.
     */
    private val nullableTileTypeAdapter = moshi.adapter<TileType?>(TileType::class.java, emptySet(), "tileType")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "contentType")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "cover")
    private val nullableDiscoveryListAdapter = moshi.adapter<DiscoveryList?>(DiscoveryList::class.java, emptySet(), "list")


    override fun fromJson(reader: JsonReader): DiscoveryTile.List {
        var tileType: TileType? = null
        var contentType: String? = null
        var cover: String? = null
        var list: DiscoveryList? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A tile_type that is present but null fails at once, naming both the Kotlin
                    // property and the JSON key.
                    tileType = nullableTileTypeAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "tileType",
                            "tile_type", reader
                    )
                }
                1 -> {
                    contentType = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "contentType",
                            "content_type", reader
                    )
                }
                2 -> {
                    // cover has no null check, so an explicit null is kept and an absent key
                    // leaves it null.
                    cover = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    list = nullableDiscoveryListAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "list",
                            "list", reader
                    )
                }
                -1 -> {
                    // selectName gives -1 for names not in options without consuming them, so both
                    // the name and its whole value are skipped to keep the reader on the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }

        // The required checks run after endObject, so a missing field is reported only once every
        // field has been read; if a name repeats, the last value wins.
        reader.endObject()
        return DiscoveryTile.List(
                tileType = tileType ?: throw missingProperty("tileType", "tile_type", reader),
                contentType = contentType ?: throw missingProperty(
                        "contentType",
                        "content_type", reader
                ),
                cover = cover,
                list = list ?: throw missingProperty("list", "list", reader)
        )
    }


    override fun toJson(writer: JsonWriter, DiscoveryTileList: DiscoveryTile.List?) {
        if (DiscoveryTileList == null) {
            // This adapter cannot write null itself; callers that need that wrap it with nullSafe,
            // as the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All four names are always written, in the same order as the options table.
        writer.beginObject()
        writer.name("tile_type")
        nullableTileTypeAdapter.toJson(writer, DiscoveryTileList.tileType)
        writer.name("content_type")
        stringAdapter.toJson(writer, DiscoveryTileList.contentType)
        writer.name("cover_image")
        nullableStringAdapter.toJson(writer, DiscoveryTileList.cover)
        writer.name("list")
        nullableDiscoveryListAdapter.toJson(writer, DiscoveryTileList.list)
        writer.endObject()
    }


    /**
     * Returns a label naming the target type, shown when the adapter is printed.
     */
    override fun toString(): String {
        return StringBuilder(40)
                .append("GeneratedJsonAdapter(").append("DiscoveryTile.List").append(')')
                .toString()
    }
}
