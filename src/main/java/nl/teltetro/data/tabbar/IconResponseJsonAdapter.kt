package nl.teltetro.data.tabbar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IconResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IconResponse>()  {
    /**
     * Position in this list picks the branch below: 0 is "android", and -1 means any other key.
     */
    private val options: JsonReader.a_2 = JsonReader.a_2.a("android")

    private val stringAdapter: JsonAdapter<String> = moshi.f(String::class.java,
        emptySet(), "android")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("IconResponse").append(')')
    }

    /**
     * A null "android" value throws at once. Unknown keys are skipped, and if "android" repeats,
     * the last value wins.
     */
    override fun c(reader: JsonReader): IconResponse {
        var android: String? = null
        reader.c()
        while (reader.g()) {
            when (reader.X(options)) {
                0 -> android = stringAdapter.c(reader) ?: throw Util.y("android",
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
        return IconResponse(android ?: throw Util.p("android", "android", reader))
    }

    override fun i(writer: JsonWriter, value_: IconResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.d()
        writer.o("android")
        stringAdapter.i(writer, value_.android)
        writer.h()
    }
}
