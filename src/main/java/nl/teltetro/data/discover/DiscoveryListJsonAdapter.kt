/*
 * Reads and writes DiscoveryList as a JSON object with the keys id, name and permalink. Each key
 * goes to an int, String or nullable String adapter fetched once from Moshi. id and name are
 * required and reject null, while permalink may be missing or null. Unknown keys are skipped.
 */
package nl.teltetro.data.discover

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "NAMED_ARGUMENTS_NOT_ALLOWED",
    "RedundantVisibilityModifier", "REDUNDANT_RETURN_UNIT_TYPE", "LocalVariableName", "unused")
public class DiscoveryListJsonAdapter(moshi: Moshi) : JsonAdapter<DiscoveryList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "permalink")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Both String adapters come from the same call. The difference is that name's result is checked
   * with ?: throw, while permalink's result is stored as it is.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "permalink")

  override fun toString(): String = "GeneratedJsonAdapter(" + "DiscoveryList" + ")"

  override fun fromJson(reader: JsonReader): DiscoveryList {
    var id: Int? = null
    var name: String? = null
    var permalink: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // There is no null check and no later missing check here, so an absent key and an explicit
        // null both leave permalink null.
        2 -> permalink = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":7,"name":"Top","extra":1} yields DiscoveryList(7, "Top", null), with extra
    // skipped; {"name":"Top"} throws for id.
    return DiscoveryList(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        permalink = permalink
    )
  }

  override fun toJson(writer: JsonWriter, value_: DiscoveryList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("permalink")
    // The name is written before the value; whether a null permalink appears as "permalink":null
    // depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.permalink)
    writer.endObject()
  }
}
