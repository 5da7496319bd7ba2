/*
 * Maps a JSON object with up to eight string keys onto HeaderImages. Every property is nullable,
 * so fromJson never rejects a missing or null key, and an empty object yields an instance whose
 * eight properties are all null. One string adapter serves every field. The position of each name
 * in options fixes the index used by the when branches in fromJson.
 */
package nl.teltetro.data.broadcast

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HeaderImagesJsonAdapter(moshi: Moshi) : JsonAdapter<HeaderImages>() {
  /**
   * This order must match the 0–7 branches in fromJson; inserting a name shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("web", "dj_phone_thumb",
      "site_tile", "site_header", "app_player_header", "promo_nederlandfm",
      "app_now_header_background", "app_now_header_foreground")

  /**
   * Shared by all eight properties, even though the lookup passes only the name "web".
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "web")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("HeaderImages").append(')')
  }

  override fun fromJson(reader: JsonReader): HeaderImages {
    var web: String? = null
    var djPhoneThumb: String? = null
    var siteTile: String? = null
    var siteHeader: String? = null
    var appPlayerHeader: String? = null
    var promoNederlandfm: String? = null
    var appNowHeaderBackground: String? = null
    var appNowHeaderForeground: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: {"web":"a","x":1} gives index 0 for "web", then -1 for "x", whose name and value
      // are both skipped.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A repeated key overwrites the earlier value, and a JSON null sets the property to null.
        0 -> web = stringAdapter.fromJson(reader)
        1 -> djPhoneThumb = stringAdapter.fromJson(reader)
        2 -> siteTile = stringAdapter.fromJson(reader)
        3 -> siteHeader = stringAdapter.fromJson(reader)
        4 -> appPlayerHeader = stringAdapter.fromJson(reader)
        5 -> promoNederlandfm = stringAdapter.fromJson(reader)
        6 -> appNowHeaderBackground = stringAdapter.fromJson(reader)
        7 -> appNowHeaderForeground = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return HeaderImages(
        web = web,
        djPhoneThumb = djPhoneThumb,
        siteTile = siteTile,
        siteHeader = siteHeader,
        appPlayerHeader = appPlayerHeader,
        promoNederlandfm = promoNederlandfm,
        appNowHeaderBackground = appNowHeaderBackground,
        appNowHeaderForeground = appNowHeaderForeground
    )
  }

  override fun toJson(writer: JsonWriter, value_: HeaderImages?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eight names are written in declaration order. Whether the entry for a null property
    // appears depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("web")
    stringAdapter.toJson(writer, value_.web)
    writer.name("dj_phone_thumb")
    stringAdapter.toJson(writer, value_.djPhoneThumb)
    writer.name("site_tile")
    stringAdapter.toJson(writer, value_.siteTile)
    writer.name("site_header")
    stringAdapter.toJson(writer, value_.siteHeader)
    writer.name("app_player_header")
    stringAdapter.toJson(writer, value_.appPlayerHeader)
    writer.name("promo_nederlandfm")
    stringAdapter.toJson(writer, value_.promoNederlandfm)
    writer.name("app_now_header_background")
    stringAdapter.toJson(writer, value_.appNowHeaderBackground)
    writer.name("app_now_header_foreground")
    stringAdapter.toJson(writer, value_.appNowHeaderForeground)
    writer.endObject()
  }
}
