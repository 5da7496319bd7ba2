/*
 * Converts between a JSON object and Item in both directions, using a Moshi instance to obtain
 * shared String and Int adapters. Reading walks the object's keys once and matches each against a
 * fixed name table. It stores values in local nullable slots and builds Item only after the object
 * closes, so all six keys must be present and non-null. Writing emits the same six keys in a fixed
 * order, with hourPos written under "hour_pos".
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Item>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this order; adding or reordering a name means renumbering them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "type", "duration",
      "teaser", "hour", "hour_pos")

  /**
   * One adapter is shared by the three string fields, and intAdapter below is likewise shared by
   * the three integer fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "duration")

  /**
   * Capacity 26 is exactly the length of "GeneratedJsonAdapter(Item)".
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Item").append(')')
  }

  override fun fromJson(reader: JsonReader): Item {
    var title: String? = null
    var type: String? = null
    var duration: Int? = null
    var teaser: String? = null
    var hour: Int? = null
    var hourPos: Int? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, and a JSON null for any known key throws
    // instead of leaving the slot empty.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        2 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        3 -> teaser = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teaser", "teaser",
            reader)
        4 -> hour = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hour", "hour", reader)
        5 -> hourPos =
            intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hourPos", "hour_pos", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Missing keys are only detected here, after the whole object has been consumed.
    reader.endObject()
    return Item(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        teaser = teaser ?: throw Util.missingProperty("teaser", "teaser", reader),
        hour = hour ?: throw Util.missingProperty("hour", "hour", reader),
        hourPos = hourPos ?: throw Util.missingProperty("hourPos", "hour_pos", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Item?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("teaser")
    stringAdapter.toJson(writer, value_.teaser)
    writer.name("hour")
    intAdapter.toJson(writer, value_.hour)
    writer.name("hour_pos")
    intAdapter.toJson(writer, value_.hourPos)
    writer.endObject()
  }
}
