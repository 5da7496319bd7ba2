/*
 * Converts IconResponse to and from a JSON object whose one known key is "android", passing the
 * value to Moshi's String adapter. Reading skips unknown keys and fails if "android" is null or
 * absent. Writing refuses a null IconResponse.
 */
package nl.teltetro.data.tabbar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IconResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IconResponse>()  {
    /**
     * selectName returns 0 for "android" and -1 for any other key, which the when branches below
     * rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("android")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "android")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("IconResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): IconResponse {
        var android: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws right away, and a repeated "android" key replaces
                // the earlier value.
                0 -> android = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("android",
                    "android", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object such as {} or {"ios":"x"} ends the loop with android still null and throws
        // missingProperty here.
        return IconResponse(android ?: throw Util.missingProperty("android", "android", reader))
    }

    override fun toJson(writer: JsonWriter, value_: IconResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("android")
        stringAdapter.toJson(writer, value_.android)
        writer.endObject()
    }
}
