/*
 * Converts TabBarItemResponse to and from a JSON object with keys id, name, url and icon. Strings
 * go through one shared String adapter, and the nested icon object goes through the IconResponse
 * adapter. fromJson collects each field into a nullable local, skips unknown keys, and builds the
 * object only after endObject, once all four are present. toJson writes the four keys in a fixed
 * order and refuses a null value.
 */
package nl.teltetro.data.tabbar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TabBarItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TabBarItemResponse>()  {
    /**
     * The option indices 0 to 3 are id, name, url and icon, matching the when branches in
     * fromJson. Reordering here requires reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "url", "icon")

    /**
     * A single String adapter is reused for id, name and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val iconResponseAdapter: JsonAdapter<IconResponse> =
        moshi.adapter(IconResponse::class.java, emptySet(), "icon")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TabBarItemResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): TabBarItemResponse {
        var id: String? = null
        var name: String? = null
        var url: String? = null
        var icon: IconResponse? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Keys may arrive in any order. A JSON null for any field throws at once, and a
                // repeated key overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                    reader)
                2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                    reader)
                3 -> icon = iconResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
                    "icon", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing fields are checked in argument order, so an object holding only name and url
        // fails on id first.
        return TabBarItemResponse(id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                url ?: throw Util.missingProperty("url", "url", reader),
                icon ?: throw Util.missingProperty("icon", "icon", reader))
    }

    override fun toJson(writer: JsonWriter, value_: TabBarItemResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always contains all four keys in this order, whatever the order of the input.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("icon")
        iconResponseAdapter.toJson(writer, value_.icon)
        writer.endObject()
    }
}
