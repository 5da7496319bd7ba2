/*
 * Converts MenuResponse to and from a JSON object with a single "menu" array, handing each element
 * to the adapter Moshi resolves for TabBarItemResponse. Reading skips unknown keys and requires
 * "menu" to be present and non-null. Writing refuses a null MenuResponse and always emits the
 * "menu" key.
 */
package nl.teltetro.data.tabbar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MenuResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MenuResponse>()  {
    private val options: JsonReader.Options = JsonReader.Options.of("menu")

    /**
     * The list adapter is looked up by the parameterized type List<TabBarItemResponse>, so element
     * parsing and element errors come from the TabBarItemResponse adapter.
     */
    private val tabBarItemListAdapter: JsonAdapter<List<TabBarItemResponse>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TabBarItemResponse::class.java),
            emptySet(), "menu")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MenuResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): MenuResponse {
        var menu: List<TabBarItemResponse>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for "menu" throws unexpectedNull, while an empty array gives an
                // empty list and is accepted.
                0 -> menu = tabBarItemListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menu",
                    "menu", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A payload without a "menu" key, such as {}, throws missingProperty instead of producing
        // an empty menu.
        return MenuResponse(menu ?: throw Util.missingProperty("menu", "menu", reader))
    }

    override fun toJson(writer: JsonWriter, value_: MenuResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("menu")
        tabBarItemListAdapter.toJson(writer, value_.menu)
        writer.endObject()
    }
}
