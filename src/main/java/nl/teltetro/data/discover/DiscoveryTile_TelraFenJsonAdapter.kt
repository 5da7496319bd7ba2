/*
 * Converts the JSON object of a show tile to and from DiscoveryTile.TelraFen with Moshi. fromJson
 * matches each field name against an index table and collects values in local nullable variables,
 * so the JSON may list fields in any order. Once the object is closed, it checks the required ones
 * and builds the tile. tile_type, content_type and audio_show are required and may not be JSON
 * null, whereas cover_image may be null or absent. The JSON key audio_show maps to the Kotlin
 * property telraFen in both directions.
 */
package nl.teltetro.data.discover

import discover2.TileType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class DiscoveryTile_TelraFenJsonAdapter(moshi: Moshi) : JsonAdapter<DiscoveryTile.TelraFen>() {
    /**
     * selectName returns these positions as indexes, so the branches in fromJson depend on this
     * exact order.
     */
    private val options = JsonReader.Options.of(
            "tile_type", // 0
            "content_type", // 1
            "cover_image", // 2
            "audio_show" // 3
    )

    private val nullableTileTypeAdapter = moshi.adapter<TileType?>(TileType::class.java, emptySet(), "tileType")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "contentType")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "cover")
    /**
     * The property name given here is what Moshi uses in error messages, which is why it says
     * telraFen rather than the JSON key.
     */
    private val nullableDiscoveryTelraFenAdapter = moshi.adapter<DiscoveryTelraFen?>(DiscoveryTelraFen::class.java, emptySet(), "telraFen")


    override fun fromJson(reader: JsonReader): DiscoveryTile.TelraFen {
        var tileType: TileType? = null
        var contentType: String? = null
        var cover: String? = null
        var telraFen: DiscoveryTelraFen? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Fields are matched by index, not by string comparison, on each pass of the loop.
            when (reader.selectName(options)) {
                0 -> {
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
                    // No null check here, because the tile may have no cover image.
                    cover = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    // An explicit null for audio_show fails here with unexpectedNull, while a
                    // missing audio_show fails later with missingProperty.
                    telraFen = nullableDiscoveryTelraFenAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "telraFen",
                            "audio_show", reader
                    )
                }
                -1 -> {
                    // An unknown name is left unconsumed by selectName, so skipping both the name
                    // and its value keeps the reader in step, and extra server fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }

        // Required fields are checked only after endObject, so a missing one is reported with the
        // reader past the whole object; a repeated key keeps its last value.
        reader.endObject()
        return DiscoveryTile.TelraFen(
                tileType = tileType ?: throw missingProperty("tileType", "tile_type", reader),
                contentType = contentType ?: throw missingProperty(
                        "contentType",
                        "content_type", reader
                ),
                cover = cover,
                telraFen = telraFen ?: throw missingProperty(
                        "telraFen",
                        "audio_show", reader
                )
        )
    }


    override fun toJson(writer: JsonWriter, DiscoveryTileTelraFen: DiscoveryTile.TelraFen?) {
        if (DiscoveryTileTelraFen == null) {
            // A null tile is rejected rather than written as JSON null; nullSafe wraps the adapter
            // when nulls must be written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes the same four keys that fromJson reads, so a written tile can be read back by
        // this adapter.
        writer.beginObject()
        writer.name("tile_type")
        nullableTileTypeAdapter.toJson(writer, DiscoveryTileTelraFen.tileType)
        writer.name("content_type")
        stringAdapter.toJson(writer, DiscoveryTileTelraFen.contentType)
        writer.name("cover_image")
        nullableStringAdapter.toJson(writer, DiscoveryTileTelraFen.cover)
        writer.name("audio_show")
        nullableDiscoveryTelraFenAdapter.toJson(writer, DiscoveryTileTelraFen.telraFen)
        writer.endObject()
    }


    /**
     * Returns a label naming DiscoveryTile.TelraFen, for printing the adapter.
     */
    override fun toString(): String {
        return StringBuilder(45)
                .append("GeneratedJsonAdapter(").append("DiscoveryTile.TelraFen").append(')')
                .toString()
    }
}
