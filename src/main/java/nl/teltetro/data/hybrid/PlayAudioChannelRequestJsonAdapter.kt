/*
 * Reads and writes a PlayAudioChannelRequest, whose stationId string is required and whose
 * openPlayer boolean is optional. fromJson dispatches keys by their index in options and skips
 * unknown ones. Only stationId is checked, both for explicit null and for absence. openPlayer ends
 * up null when it is absent or when it is JSON null. toJson always emits stationId and then passes
 * openPlayer, which may be null, to the nullable Boolean adapter.
 */
package nl.teltetro.data.hybrid

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PlayAudioChannelRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayAudioChannelRequest>() {

    /**
     * 45 is the exact length: the prefix (21), PlayAudioChannelRequest (23) and the closing
     * parenthesis (1).
     */
    public override fun toString(): String = buildString(45){
        append("GeneratedJsonAdapter(").append("PlayAudioChannelRequest").append(')')
    }

    /**
     * Index 0 is stationId and index 1 is openPlayer.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stationId", "openPlayer")

    private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "stationId")
    /**
     * javaObjectType asks for the boxed Boolean, which can carry null, so JSON null is read as a
     * Kotlin null rather than failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "openPlayer")

    override public fun fromJson(reader: JsonReader): PlayAudioChannelRequest {
      var stationId: String? = null
      // Unlike stationId, a null here after the loop is a valid final value, not a sign of a
      // missing key.
      var openPlayer: Boolean? = null
      

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
              val property = nonNullStringAdapter.fromJson(reader)
              if (property == null) {
                  throw Util.unexpectedNull("stationId", "stationId", reader)
              }
              stationId = property
              }
              1 -> {
              // There is no null check, so "openPlayer": null and an omitted key both give
              // openPlayer = null.
              val property = nullableBooleanAdapter.fromJson(reader)
              openPlayer = property
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // Unrecognised keys and their values are skipped, so extra fields in the JSON
                  // are tolerated.
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      
      // Only stationId can fail here; for example {"openPlayer":true} throws missingProperty for
      // stationId.
      return PlayAudioChannelRequest(
          stationId = stationId ?: throw Util.missingProperty("stationId", "stationId", reader),
          openPlayer = openPlayer
      )
    }

    override public fun toJson(writer: JsonWriter, value: PlayAudioChannelRequest?) {
      // A null request is refused; a nullable PlayAudioChannelRequest needs a nullSafe() wrapper.
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("stationId")
      nonNullStringAdapter.toJson(writer, value.stationId)
      writer.name("openPlayer")
      // When openPlayer is null, the nullable adapter writes a JSON null; whether the key then
      // appears in the output depends on the writer's serializeNulls setting.
      nullableBooleanAdapter.toJson(writer, value.openPlayer)
      writer.endObject()

    }

}
