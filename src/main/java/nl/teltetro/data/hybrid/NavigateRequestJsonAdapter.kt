/*
 * Reads and writes a NavigateRequest as a JSON object with a required string url and a required
 * boolean inApp. fromJson loops over the keys, routes each one through selectName into the
 * matching branch, and discards unknown keys with their values. Null values are rejected as soon
 * as they are read. Absent keys are rejected once the object is closed. The String and Boolean
 * adapters are built once from the supplied Moshi instance and serve every fromJson and toJson
 * call.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class NavigateRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NavigateRequest>() {

    /**
     * 37 is the exact length: 21 for the prefix, 15 for NavigateRequest and 1 for the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(37){
        append("GeneratedJsonAdapter(").append("NavigateRequest").append(')')
    }

    /**
     * selectName returns 0 for url and 1 for inApp based on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "inApp")

    private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")
    /**
     * Boolean::class.java is the primitive boolean type, so this adapter gives non-null values;
     * the null check below still guards explicit JSON nulls.
     */
    private val nonNullBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "inApp")

    override public fun fromJson(reader: JsonReader): NavigateRequest {
      var url: String? = null
      var inApp: Boolean? = null
      

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
              val property = nonNullStringAdapter.fromJson(reader)
              // The url string is not checked beyond being non-null; an empty string is accepted.
              if (property == null) {
                  throw Util.unexpectedNull("url", "url", reader)
              }
              url = property
              }
              1 -> {
              val property = nonNullBooleanAdapter.fromJson(reader)
              if (property == null) {
                  throw Util.unexpectedNull("inApp", "inApp", reader)
              }
              // A repeated inApp key keeps only its last value.
              inApp = property
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // For {"url":"a","inApp":true,"extra":{"x":1}} the extra key and its nested
                  // object are skipped whole.
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      
      // The missing-key checks run in constructor argument order, so when both keys are absent the
      // error names url.
      return NavigateRequest(
          url = url ?: throw Util.missingProperty("url", "url", reader),
          inApp = inApp ?: throw Util.missingProperty("inApp", "inApp", reader)
      )
    }

    override public fun toJson(writer: JsonWriter, value: NavigateRequest?) {
      // Null requests are refused outright; only a nullSafe() wrapper lets a null be written.
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("url")
      nonNullStringAdapter.toJson(writer, value.url)
      writer.name("inApp")
      nonNullBooleanAdapter.toJson(writer, value.inApp)
      writer.endObject()

    }
  }
