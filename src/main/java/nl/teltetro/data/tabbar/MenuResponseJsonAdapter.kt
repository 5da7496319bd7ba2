package nl.teltetro.data.tabbar

import nl.h_2
import nl.m_2
import nl.r_2
import nl.u_2
import nl.y_2
import pl.b_2

class MenuResponseJsonAdapter(moshi: u_2) : h_2<MenuResponse>()  {
    private val options: m_2.a_2 = m_2.a_2.a("menu")

    /**
     * Built from both List and TabBarItemResponse, so the element type is still known at runtime
     * despite erasure.
     */
    private val tabBarItemListAdapter: h_2<List<TabBarItemResponse>> =
        moshi.f(y_2.j(List::class.java, TabBarItemResponse::class.java),
            emptySet(), "menu")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("MenuResponse").append(')')
    }

    /**
     * A null "menu" value throws at once. Unknown keys are skipped, and if "menu" repeats, the
     * last list wins.
     */
    override fun c(reader: m_2): MenuResponse {
        var menu: List<TabBarItemResponse>? = null

        reader.c()
        while (reader.g()) {
            when (reader.X(options)) {
                0 -> menu = tabBarItemListAdapter.c(reader) ?: throw b_2.y("menu",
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
        return MenuResponse(menu ?: throw b_2.p("menu", "menu", reader))
    }

    override fun i(writer: r_2, value_: MenuResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.o("menu")
        tabBarItemListAdapter.i(writer, value_.menu)
        writer.h()
    }
}
