/*
 * Converts AuthenticateAction to and from JSON using Moshi's streaming reader and writer. fromJson
 * reads the five known keys in any order and skips unknown ones. It records in a bit mask which of
 * the three defaulted fields arrived, then builds the object either directly or through Kotlin's
 * synthetic defaults constructor, which it caches after the first lookup. toJson writes all five
 * fields, so default values are sent explicitly.
 */
package nl.teltetro.data.websocket

import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthenticateActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AuthenticateAction>() {
  /**
   * The position of each name here is the value selectName returns, so the numbered branches in
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "action", "station", "method", "token")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  /**
   * A single string adapter serves all four string properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "action")

  @Volatile
  private var constructorRef: Constructor<AuthenticateAction>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AuthenticateAction").append(')') }

  override fun fromJson(reader: JsonReader): AuthenticateAction {
    var id: Int? = null
    var action: String? = null
    var station: String? = null
    var method: String? = null
    var token: String? = null
    // Every bit starts set. Bits 1, 2 and 3 stand for the constructor parameters action, station
    // and method, and each is cleared once that value is read; a bit still set later makes the
    // synthetic constructor use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // id and token have no default, so they change no mask bit; an explicit null throws
          // here, and absence is caught after the loop.
          id = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          action = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("action", "action", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          station = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("station", "station", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          method = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("method", "method", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          token = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("token", "token", reader)
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 is -1 with bits 1 to 3 cleared, meaning all three defaulted fields were read, so
    // the casts below cannot fail. For example, JSON with id, token and only station leaves the
    // mask at 0xfffffffb, which takes the else branch.
    return if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      AuthenticateAction(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          action = action as String,
          station = station as String,
          method = method as String,
          token = token ?: throw Util.missingProperty("token", "token", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<AuthenticateAction> = this.constructorRef ?:
          AuthenticateAction::class.java.getDeclaredConstructor(Int::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.java, DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      // The mask and a null marker are appended; any of action, station or method may still be
      // null here, and the constructor replaces each whose bit is set with its default.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          action,
          station,
          method,
          token ?: throw Util.missingProperty("token", "token", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes every field in declaration order, including values equal to their defaults; a null
   * value is rejected unless the adapter is wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: AuthenticateAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("station")
    stringAdapter.toJson(writer, value_.station)
    writer.name("method")
    stringAdapter.toJson(writer, value_.method)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
