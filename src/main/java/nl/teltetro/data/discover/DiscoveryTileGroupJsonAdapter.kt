/*
 * Reads and writes DiscoveryTileGroup JSON by collecting title and tiles into nullable locals,
 * then building the group once the object ends. Tiles are decoded by whatever adapter Moshi
 * returns for a list of DiscoveryTile, so choosing among the sealed variants is left to that
 * adapter.
 */
package nl.teltetro.data.discover

import java.io.IOException
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DiscoveryTileGroupJsonAdapter(
    moshi: Moshi
): JsonAdapter<DiscoveryTileGroup>() {
    /**
     * Index 0 is title and index 1 is tiles, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "tiles")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val listAdapter: JsonAdapter<List<DiscoveryTile>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DiscoveryTile::class.java), emptySet(),
            "tiles")

    override fun fromJson(reader: JsonReader): DiscoveryTileGroup {
        var title: String? = null
        var tiles: List<DiscoveryTile>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) throw Util.unexpectedNull("title", "title", reader)
                }

                1 -> {
                    tiles = listAdapter.fromJson(reader)
                    // A JSON null for tiles throws at once, while an empty array is accepted and
                    // yields an empty list.
                    if (tiles == null) throw Util.unexpectedNull("tiles", "tiles", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object holding only a title fails here on tiles as a missing property; unknown keys
        // were skipped and do not count toward either field.
        return DiscoveryTileGroup(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            tiles = tiles ?: throw Util.missingProperty("tiles", "tiles", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: DiscoveryTileGroup?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("tiles")
        listAdapter.toJson(writer, value.tiles)
        writer.endObject()
    }

    /**
     * Capacity 40 is the exact length: the 21-character prefix, 18 for DiscoveryTileGroup and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DiscoveryTileGroup").append(')')
    }
}
