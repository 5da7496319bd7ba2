/*
 * Converts UnsubscribeAction to and from a JSON object with action and ids keys and leaves out the
 * transient id. fromJson records in a bit mask which defaulted values were supplied. If action is
 * present it calls the constructor directly; if not, it calls a reflective constructor that
 * applies the Kotlin defaults. That constructor is looked up once and cached in constructorRef.
 * Both paths require ids.
 */
package nl.teltetro.data.websocket

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import websocket.SubscribeActionType

class UnsubscribeActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UnsubscribeAction>() {
  val options: JsonReader.Options = JsonReader.Options.of("action", "ids")
  val actionAdapter: JsonAdapter<SubscribeActionType> = moshi.adapter<SubscribeActionType>(SubscribeActionType::class.java, emptySet(),
      "action")

  val idsAdapter: JsonAdapter<List<Int>> = moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
      "ids")

  /**
   * Volatile, so a constructor cached by one thread is visible to other threads.
   */
  @Volatile
  var constructorRef: Constructor<UnsubscribeAction>? = null

  override fun fromJson(reader: JsonReader): UnsubscribeAction {
    var action: SubscribeActionType? = null
    var ids: List<Int>? = null
    // All bits start set, which means every defaulted parameter takes its default; bit 0 stands
    // for id and bit 1 (value 2) for action.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          action = actionAdapter.fromJson(reader) ?: throw unexpectedNull("action", "action",
              reader)
          // The action was given, so its default must not be applied
          mask = mask and 2.inv()
        }

        1 -> ids = idsAdapter.fromJson(reader) ?: throw unexpectedNull("ids", "ids", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the id is left to its default: the plain constructor can be used
    return if (mask == 0xfffffffd.toInt()) {
      UnsubscribeAction( action = action as SubscribeActionType, ids = ids ?: throw
          missingProperty("ids", "ids", reader))
    } else {
      val localConstructor = this.constructorRef ?:
          UnsubscribeAction::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              SubscribeActionType::class.java,
              List::class.java, Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // Bit 0 of mask is set, so id gets its default -1 rather than the 0 passed; bit 1 is also
      // set, so action gets LEAVE, and the last argument fills the marker parameter.
      localConstructor.newInstance(
          0,
          action,
          ids ?: throw missingProperty("ids", "ids", reader),
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: UnsubscribeAction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    actionAdapter.toJson(writer, value.action)
    writer.name("ids")
    idsAdapter.toJson(writer, value.ids)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UnsubscribeAction").append(')')
  }
}
