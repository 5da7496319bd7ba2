package nl.teltetro.data.tabbar

import nl.h_2
import nl.m_2
import nl.r_2
import nl.u_2
import pl.b_2

class IconResponseJsonAdapter(moshi: u_2) : h_2<IconResponse>()  {
    /**
     * Position in this list picks the branch below: 0 is "android", and -1 means any other key.
     */
    private val options: m_2.a_2 = m_2.a_2.a("android")

    private val stringAdapter: h_2<String> = moshi.f(String::class.java,
        emptySet(), "android")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("IconResponse").append(')')
    }

    /**
     * A null "android" value throws at once. Unknown keys are skipped, and if "android" repeats,
     * the last value wins.
     */
    override fun c(reader: m_2): IconResponse {
        var android: String? = null
        reader.c()
        while (reader.g()) {
            when (reader.X(options)) {
                0 -> android = stringAdapter.c(reader) ?: throw b_2.y("android",
                    "android", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.e0()
                    reader.f0()
                }
            }
        }
        reader.e()
        // Reached only after the loop. Null here means "android" never appeared.
        return IconResponse(android ?: throw b_2.p("android", "android", reader))
    }

    override fun i(writer: r_2, value_: IconResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.o("android")
        stringAdapter.i(writer, value_.android)
        writer.h()
    }
}
