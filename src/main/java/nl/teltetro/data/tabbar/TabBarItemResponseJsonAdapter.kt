package nl.teltetro.data.tabbar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TabBarItemResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TabBarItemResponse>()  {
    /**
     * Positions map to the branches in c: 0 is id, 1 is name, 2 is url, 3 is icon.
     */
    private val options: JsonReader.a_2 = JsonReader.a_2.a("id", "name", "url", "icon")

    /**
     * This one adapter is shared by id, name and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.f(String::class.java, emptySet(),
        "id")

    private val iconResponseAdapter: JsonAdapter<IconResponse> =
        moshi.f(IconResponse::class.java, emptySet(), "icon")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TabBarItemResponse").append(')')
    }

    /**
     * Any field that is null or absent throws. Later duplicate keys overwrite earlier values, and
     * unknown keys are skipped.
     */
    override fun c(reader: JsonReader): TabBarItemResponse {
        var id: String? = null
        var name: String? = null
        var url: String? = null
        var icon: IconResponse? = null

        reader.c()
        while (reader.g()) {
            when (reader.X(options)) {
                0 -> id = stringAdapter.c(reader) ?: throw Util.y("id", "id",
                    reader)
                1 -> name = stringAdapter.c(reader) ?: throw Util.y("name", "name",
                    reader)
                2 -> url = stringAdapter.c(reader) ?: throw Util.y("url", "url",
                    reader)
                3 -> icon = iconResponseAdapter.c(reader) ?: throw Util.y("icon",
                    "icon", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.e0()
                    reader.f0()
                }
            }
        }
        reader.e()
        // Arguments are checked left to right, so the first missing field in id, name, url, icon
        // order is the one that throws.
        return TabBarItemResponse(id ?: throw Util.p("id", "id", reader),
                name ?: throw Util.p("name", "name", reader),
                url ?: throw Util.p("url", "url", reader),
                icon ?: throw Util.p("icon", "icon", reader))
    }

    override fun i(writer: JsonWriter, value_: TabBarItemResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        // Keys are always written in this fixed order, whatever order they were read in.
        writer.o("id")
        stringAdapter.i(writer, value_.id)
        writer.o("name")
        stringAdapter.i(writer, value_.name)
        writer.o("url")
        stringAdapter.i(writer, value_.url)
        writer.o("icon")
        iconResponseAdapter.i(writer, value_.icon)
        writer.h()
    }
}
