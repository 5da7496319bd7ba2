/*
 * Converts RemoteResolvableLinkType.Tab to and from a JSON object whose key is "tab-id" while the
 * Kotlin property is tabId. Unknown keys are skipped when reading, and a missing or null "tab-id"
 * raises an error that names both spellings.
 */
package nl.teltetro.data.universalLink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RemoteResolvableLinkType_TabJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteResolvableLinkType.Tab>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tab-id")

  /**
   * The "tabId" argument only labels this adapter in error messages and does not change the JSON
   * key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tabId")

  override fun fromJson(reader: JsonReader): RemoteResolvableLinkType.Tab {
    var tabId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A duplicate "tab-id" key overwrites the earlier value, so the last one wins.
        0 -> tabId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("tabId", "tab-id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This check runs only after endObject, so {"other": 1} is read completely and then fails as a
    // missing tabId.
    return RemoteResolvableLinkType.Tab(
        tabId = tabId ?: throw missingProperty("tabId", "tab-id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RemoteResolvableLinkType.Tab?) {
    // Null is rejected here; wrap the adapter in nullSafe() to write a JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tab-id")
    stringAdapter.toJson(writer, value.tabId)
    writer.endObject()
  }

  override fun toString(): String = buildString(50) {
    append("GeneratedJsonAdapter(").append("RemoteResolvableLinkType.Tab").append(')')
  }
}
