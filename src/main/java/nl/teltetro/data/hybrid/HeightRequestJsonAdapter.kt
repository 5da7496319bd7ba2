/*
 * Reads and writes a HeightRequest as a JSON object with a required integer height and a required
 * boolean animated. fromJson maps each key to a branch by its index in options, and it skips any
 * key not in that list. It refuses an explicit null for either field and checks for absent keys
 * only after the closing brace. The Int and Boolean adapters are resolved once in the constructor
 * and are shared by fromJson and toJson. toJson emits height first and then animated.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class HeightRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HeightRequest>() {

    /**
     * The capacity 35 equals the prefix (21), HeightRequest (13) and the closing parenthesis (1).
     */
    public override fun toString(): String = buildString(35){
        append("GeneratedJsonAdapter(").append("HeightRequest").append(')')
    }

    /**
     * Index 0 is height and index 1 is animated, which matches the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "animated")

    /**
     * Int::class.java here is the primitive int type, so this adapter produces non-null Ints; JSON
     * null is still checked below.
     */
    private val intAdapter:JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "height")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "animated")

    override public fun fromJson(reader: JsonReader): HeightRequest {
      // These are nullable only so that a key that never appeared can be told apart; neither field
      // has a default value.
      var height: Int? = null
      var animated: Boolean? = null


      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
              val property = intAdapter.fromJson(reader)
              // A value such as "height": null ends parsing with an unexpectedNull error naming
              // height.
              if (property == null) {
                  throw Util.unexpectedNull("height", "height", reader)
              }
              height = property
              }
              1 -> {
              val property = booleanAdapter.fromJson(reader)
              if (property == null) {
                  throw Util.unexpectedNull("animated", "animated", reader)
              }
              animated = property
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // Consumes both the unrecognised name and its value, so that extra keys sent by
                  // the other side do not break parsing.
                  reader.skipValue()
              }
          }
      }
      reader.endObject()

      // Both fields are mandatory; for example {"height":200} throws missingProperty for animated.
      return HeightRequest(
          height = height ?: throw Util.missingProperty("height", "height", reader),
          animated = animated ?: throw Util.missingProperty("animated", "animated", reader)
      )
    }

    override public fun toJson(writer: JsonWriter, value: HeightRequest?) {
      if (value == null) {
          // Writing a null HeightRequest is refused here; callers that need null support must use
          // nullSafe().
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Keys are always written in the order height, animated, whatever order they were read in.
      writer.beginObject()
      writer.name("height")
      intAdapter.toJson(writer, value.height)
      writer.name("animated")
      booleanAdapter.toJson(writer, value.animated)
      writer.endObject()

    }
}
