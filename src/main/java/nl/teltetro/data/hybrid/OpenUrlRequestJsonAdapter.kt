/*
 * Reads and writes an OpenUrlRequest as a JSON object with the required string keys url and mode.
 * fromJson reads keys in any order, dispatches them by their index in options, and skips any other
 * key. A JSON null for either field fails at once, and an absent key fails after endObject. toJson
 * writes url and then mode. One String adapter, built at construction, serves both fields.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OpenUrlRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OpenUrlRequest>() {

    /**
     * 36 characters: the prefix (21), OpenUrlRequest (14) and the closing parenthesis (1).
     */
    public override fun toString(): String = buildString(36){
        append("GeneratedJsonAdapter(").append("OpenUrlRequest").append(')')
    }

    /**
     * Index 0 is url and index 1 is mode; keep this list in line with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "mode")

    /**
     * Shared by url and mode, since both are plain non-null strings.
     */
    private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override public fun fromJson(reader: JsonReader):OpenUrlRequest {
      var url: String? = null
      var mode: String? = null
      

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
              val property = nonNullStringAdapter.fromJson(reader)
              if (property == null) {
                  throw Util.unexpectedNull("url", "url", reader)
              }
              url = property
              }
              1 -> {
              val property = nonNullStringAdapter.fromJson(reader)
              // mode is taken as any non-null string; no set of allowed values is enforced here.
              if (property == null) {
                  throw Util.unexpectedNull("mode", "mode", reader)
              }
              mode = property
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // Unknown keys are skipped with their values instead of causing an error.
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      
      // For {"mode":"x"} parsing throws missingProperty for url; for {"url":null,...} it has
      // already thrown unexpectedNull during the loop.
      return OpenUrlRequest(
          url = url ?: throw Util.missingProperty("url", "url", reader),
          mode = mode ?: throw Util.missingProperty("mode", "mode", reader)
      )
    }

    override public fun toJson(writer: JsonWriter, value: OpenUrlRequest?) {
      // A null request cannot be written directly; wrap the adapter with nullSafe() for that.
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("url")
      nonNullStringAdapter.toJson(writer, value.url)
      writer.name("mode")
      nonNullStringAdapter.toJson(writer, value.mode)
      writer.endObject()

    }
}
