/*
 * Reads and writes JoinAction as a JSON object with the keys id, sub, backlog and action. fromJson
 * matches each name by its index in options and passes the value to the Int, SubscribeAction or
 * String adapter obtained from Moshi at construction. A bit mask records whether action appeared.
 * id, sub and backlog must be present and non-null. When action is absent, the Kotlin default is
 * applied through a constructor that is found by reflection and then cached. toJson writes all
 * four fields in one fixed order.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class JoinActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JoinAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sub", "backlog", "action")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val subscribeActionAdapter: JsonAdapter<SubscribeAction> =
      moshi.adapter(SubscribeAction::class.java, emptySet(), "sub")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  @Volatile
  private var constructorRef: Constructor<JoinAction>? = null

  override fun toString(): String = "GeneratedJsonAdapter(JoinAction)"

  override fun fromJson(reader: JsonReader): JoinAction {
    var id: Int? = null
    var sub: SubscribeAction? = null
    var backlog: Int? = null
    var action: String? = null
    // A set bit means "use the default". Only bit 3 is ever cleared, and it belongs to action, the
    // fourth constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> sub = subscribeActionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sub", "sub", reader)
        2 -> backlog = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("backlog", "backlog", reader)
        3 -> {
          action = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("action", "action", reader)
          // Clear the "action" bit: a value was present, no default needed.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffff7 only when action was read, so every argument is known and the
    // plain constructor is used. In that case the cast `action as String` is always on a non-null
    // value.
    return if (mask0 == 0xfffffff7.toInt()) {
      JoinAction(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          sub = sub ?: throw Util.missingProperty("sub", "sub", reader),
          backlog = backlog ?: throw Util.missingProperty("backlog", "backlog", reader),
          action = action as String
      )
    } else {
      // Otherwise action was absent, and the default-argument constructor receives null for action
      // together with mask0, which is still -1, so it substitutes "join". The lookup is stored in
      // constructorRef, so reflection normally runs once.
      val localConstructor: Constructor<JoinAction> = this.constructorRef ?:
          JoinAction::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          SubscribeAction::class.java, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          sub ?: throw Util.missingProperty("sub", "sub", reader),
          backlog ?: throw Util.missingProperty("backlog", "backlog", reader),
          action,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: JoinAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("sub")
    subscribeActionAdapter.toJson(writer, value_.sub)
    writer.name("backlog")
    intAdapter.toJson(writer, value_.backlog)
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.endObject()
  }
}
