/*
 * Reads and writes an AlertRequest as a JSON object with the required string keys title and
 * button. fromJson walks the object once and dispatches each key by its index in options. Only
 * after endObject does it check that both fields were seen. toJson writes both keys in a fixed
 * order. One String adapter is taken from the Moshi instance at construction and reused for both
 * fields on every call.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AlertRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlertRequest>() {

    /**
     * The capacity 34 is the exact result length: 21 characters of the prefix, 12 of AlertRequest
     * and 1 closing parenthesis.
     */
    public override fun toString(): String = buildString(34){
        append("GeneratedJsonAdapter(").append("AlertRequest").append(')')
    }

    /**
     * The order here sets the indexes that selectName returns, so 0 means title and 1 means
     * button; reordering it means the when branches must be swapped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "button")

    private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override public fun fromJson(reader: JsonReader): AlertRequest {
      var title: String? = null
      var button: String? = null
      

      reader.beginObject()
      while (reader.hasNext()) {
          // Returns the key's index in options, or -1 for any name not listed there.
          when (reader.selectName(options)) {
              0 -> {
              val property = nonNullStringAdapter.fromJson(reader)
              // An explicit JSON null is rejected here, even though the local variable is
              // nullable; it stays nullable only to mark a key that was never seen.
              if (property == null) {
                  throw Util.unexpectedNull("title", "title", reader)
              }
              // If a key appears twice, the later value overwrites the earlier one.
              title = property
              }
              1 -> {
              val property = nonNullStringAdapter.fromJson(reader)
              if (property == null) {
                  throw Util.unexpectedNull("button", "button", reader)
              }
              button = property
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // skipName and then skipValue drop the unknown key together with its whole
                  // value, nested objects included, so the loop resumes at the next key.
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      
      // Missing keys are detected only here, after the full object has been read; for example
      // {"title":"Hi"} fails with a missingProperty error for button.
      return AlertRequest(
          title = title ?: throw Util.missingProperty("title", "title", reader),
          button = button ?: throw Util.missingProperty("button", "button", reader)
      )
    }

    override public fun toJson(writer: JsonWriter, value: AlertRequest?) {
      if (value == null) {
          // This adapter never writes a JSON null; a nullable AlertRequest must go through a
          // nullSafe wrapper.
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("title")
      nonNullStringAdapter.toJson(writer, value.title)
      writer.name("button")
      nonNullStringAdapter.toJson(writer, value.button)
      writer.endObject()

    }
  }
