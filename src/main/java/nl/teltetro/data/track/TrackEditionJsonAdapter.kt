/*
 * Maps TrackEdition to and from a JSON object with keys position, edition and list. Reading keeps
 * each value in a local nullable until endObject, then requires all three; writing always emits
 * the three keys in that order. Both edition and list are Items but use separate adapter fields,
 * each requested from Moshi with its own property name.
 */
package nl.teltetro.data.track

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TrackEditionJsonAdapter(moshi: Moshi) : JsonAdapter<TrackEdition>() {
  /**
   * Indices 0, 1 and 2 from selectName follow this key order; any other key gives -1 and is
   * skipped.
   */
  val options: JsonReader.Options = JsonReader.Options.of("position", "edition", "list")

  val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "position")

  val editionAdapter: JsonAdapter<Item> = moshi.adapter<Item>(Item::class.java, emptySet(),
      "edition")

  val itemAdapter: JsonAdapter<Item> = moshi.adapter<Item>(Item::class.java, emptySet(), "list")

  override fun fromJson(reader: JsonReader): TrackEdition {
    var position: Int? = null
    var edition: Item? = null
    var list: Item? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null position is an error, not zero.
          position = intAdapter.fromJson(reader) ?: throw unexpectedNull("position", "position",
              reader)
        }
        1 -> {
          edition = editionAdapter.fromJson(reader) ?: throw unexpectedNull("edition", "edition",
              reader)
        }
        2 -> {
          list = itemAdapter.fromJson(reader) ?: throw unexpectedNull("list", "list", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key fails here, reporting the first missing one in position, edition, list order.
    return TrackEdition(
        position = position ?: throw missingProperty("position", "position", reader),
        edition = edition ?: throw missingProperty("edition", "edition", reader),
        list = list ?: throw missingProperty("list", "list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TrackEdition?) {
    // Writing null throws; wrap with nullSafe() where the value may be null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("position")
    intAdapter.toJson(writer, value.position)
    writer.name("edition")
    editionAdapter.toJson(writer, value.edition)
    writer.name("list")
    itemAdapter.toJson(writer, value.list)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TrackEdition").append(')')
  }
}
