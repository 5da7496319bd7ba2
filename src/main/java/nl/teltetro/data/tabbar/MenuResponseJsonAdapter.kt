package nl.teltetro.data.tabbar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MenuResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MenuResponse>()  {
    private val options: JsonReader.a_2 = JsonReader.a_2.a("menu")

    /**
     * Built from both List and TabBarItemResponse, so the element type is still known at runtime
     * despite erasure.
     */
    private val tabBarItemListAdapter: JsonAdapter<List<TabBarItemResponse>> =
        moshi.f(Types.j(List::class.java, TabBarItemResponse::class.java),
            emptySet(), "menu")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MenuResponse").append(')')
    }

    /**
     * A null "menu" value throws at once. Unknown keys are skipped, and if "menu" repeats, the
     * last list wins.
     */
    override fun c(reader: JsonReader): MenuResponse {
        var menu: List<TabBarItemResponse>? = null

        reader.c()
        while (reader.g()) {
            when (reader.X(options)) {
                0 -> menu = tabBarItemListAdapter.c(reader) ?: throw Util.y("menu",
                    "menu", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.e0()
                    reader.f0()
                }
            }
        }
        reader.e()
        // Null here means "menu" never appeared in the object.
        return MenuResponse(menu ?: throw Util.p("menu", "menu", reader))
    }

    override fun i(writer: JsonWriter, value_: MenuResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.o("menu")
        tabBarItemListAdapter.i(writer, value_.menu)
        writer.h()
    }
}
