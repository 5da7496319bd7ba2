/*
 * Converts an offer item between JSON and OfferItemResponse using Moshi. fromJson reads the object
 * once. It matches each name against options by index and passes the value to a delegate adapter
 * that Moshi supplies at construction. toJson writes every field back through the same delegates
 * in a fixed order. Only apiCallback is required: a null result or a missing key for it fails, and
 * every other field defaults to null.
 */
package nl.teltetro.data.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import nl.teltetro.data.helper.moshi.HexColor
import com.squareup.moshi.internal.Util

internal class OfferItemResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfferItemResponse>() {
  /**
   * These positions are the indexes that selectName returns, so the branches in fromJson depend on
   * this order. Inserting or reordering a name without renumbering those branches would send
   * values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "copy", "state",
      "apiCallback", "backgroundColor", "buttonColor", "textColor", "duration", "assets", "badge",
      "actionLink")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "id")

  private val copyAdapter: JsonAdapter<Copy?> = moshi.adapter(Copy::class.java, emptySet(), "copy")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "state")

  /**
   * Unlike stringAdapter, this one is typed non-null, but fromJson still checks its result so a
   * null never reaches the constructor.
   */
  private val stringAdapter1: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiCallback")

  /**
   * backgroundColor, buttonColor and textColor all use this one HexColor-qualified adapter for
   * both reading and writing, so the three colors share the same form. duration uses the
   * unqualified intAdapter1.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      setOf(HexColor()), "backgroundColor")

  private val intAdapter1: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "duration")

  private val assetsAdapter: JsonAdapter<Assets?> = moshi.adapter(Assets::class.java, emptySet(),
      "assets")

  override fun fromJson(reader: JsonReader): OfferItemResponse {
    var id: Long? = null
    var copy: Copy? = null
    var state: String? = null
    var apiCallback: String? = null
    var backgroundColor: Int? = null
    var buttonColor: Int? = null
    var textColor: Int? = null
    var duration: Int? = null
    var assets: Assets? = null
    var badge: String? = null
    var actionLink: String? = null
    reader.beginObject()
    // If a key appears twice, it is assigned again and the last value wins. Keys not in options
    // give -1, and both their name and value are consumed so the reader can move on.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader)
        1 -> copy = copyAdapter.fromJson(reader)
        2 -> state = stringAdapter.fromJson(reader)
        3 -> apiCallback = stringAdapter1.fromJson(reader) ?: throw Util.unexpectedNull("apiCallback",
            "apiCallback", reader)
        4 -> backgroundColor = intAdapter.fromJson(reader)
        5 -> buttonColor = intAdapter.fromJson(reader)
        6 -> textColor = intAdapter.fromJson(reader)
        7 -> duration = intAdapter1.fromJson(reader)
        8 -> assets = assetsAdapter.fromJson(reader)
        9 -> badge = stringAdapter.fromJson(reader)
        10 -> actionLink = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // apiCallback is checked here because its absence is only known after the whole object has
    // been read. For example, {"id":1} arrives here with apiCallback null and throws.
    // {"apiCallback":"x"} builds an object with the other ten fields null.
    return OfferItemResponse(
        id = id,
        copy = copy,
        state = state,
        apiCallback = apiCallback ?: throw Util.missingProperty("apiCallback", "apiCallback", reader),
        backgroundColor = backgroundColor,
        buttonColor = buttonColor,
        textColor = textColor,
        duration = duration,
        assets = assets,
        badge = badge,
        actionLink = actionLink
    )
  }

  override fun toJson(writer: JsonWriter, value: OfferItemResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("copy")
    copyAdapter.toJson(writer, value.copy)
    writer.name("state")
    stringAdapter.toJson(writer, value.state)
    writer.name("apiCallback")
    stringAdapter1.toJson(writer, value.apiCallback)
    writer.name("backgroundColor")
    intAdapter.toJson(writer, value.backgroundColor)
    writer.name("buttonColor")
    intAdapter.toJson(writer, value.buttonColor)
    writer.name("textColor")
    intAdapter.toJson(writer, value.textColor)
    writer.name("duration")
    intAdapter1.toJson(writer, value.duration)
    writer.name("assets")
    assetsAdapter.toJson(writer, value.assets)
    writer.name("badge")
    stringAdapter.toJson(writer, value.badge)
    writer.name("actionLink")
    stringAdapter.toJson(writer, value.actionLink)
    writer.endObject()
  }

  /**
   * 39 is the exact result length: 21 for the prefix, 17 for the type name and 1 for ')'.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("OfferItemResponse").append(')')
    }
}
