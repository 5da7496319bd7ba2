/*
 * Reads and writes DiscoveryGroup as a JSON object with the single key "tile_group", whose value
 * is handled by a DiscoveryTileGroup adapter fetched from Moshi once at construction. Reading
 * skips any other key and fails if "tile_group" is absent or null; writing emits only that key.
 */
package nl.teltetro.data.discover

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "NAMED_ARGUMENTS_NOT_ALLOWED",
    "RedundantVisibilityModifier", "REDUNDANT_RETURN_UNIT_TYPE", "LocalVariableName", "unused")
internal class DiscoveryGroupJsonAdapter(moshi: Moshi) : JsonAdapter<DiscoveryGroup>() {
  /**
   * The JSON key tile_group differs from the Kotlin property tileGroup; the Util error calls below
   * take the property name first and the JSON name second.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tile_group")

  private val discoveryTileGroupAdapter: JsonAdapter<DiscoveryTileGroup> =
      moshi.adapter(DiscoveryTileGroup::class.java, emptySet(), "tileGroup")

  override fun toString(): String = "GeneratedJsonAdapter(" + "DiscoveryGroup" + ")"

  override fun fromJson(reader: JsonReader): DiscoveryGroup {
    var tileGroup: DiscoveryTileGroup? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tileGroup = discoveryTileGroupAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("tileGroup", "tile_group", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unknown key's whole value, nested or not, so the loop resumes at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Returns only once tile_group has been seen with a non-null value; for example, {} throws a
    // missing-property error for tileGroup.
    return DiscoveryGroup(
        tileGroup = tileGroup ?: throw Util.missingProperty("tileGroup", "tile_group", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DiscoveryGroup?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tile_group")
    discoveryTileGroupAdapter.toJson(writer, value_.tileGroup)
    writer.endObject()
  }
}
