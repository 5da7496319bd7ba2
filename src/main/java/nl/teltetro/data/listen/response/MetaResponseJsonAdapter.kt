/*
 * Reads and writes MetaResponse with a streaming reader and writer, using a key table and two
 * adapters set up once in the constructor. The page size is required and must not be null, while
 * either cursor may be null or absent. Unknown keys are skipped. If a key repeats, its last value
 * is kept.
 */
package nl.teltetro.data.listen.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MetaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MetaResponse>() {
    private val options: JsonReader.Options
    private val intAdapter: JsonAdapter<Int>
    private val stringAdapter: JsonAdapter<String?>
    
    init {
        val options = JsonReader.Options.of("per_page", "next_cursor", "previous_cursor")
        this.options = options

        
        // Takes the primitive int type, which is never null for Int, so the page size is read as a
        // plain JSON number.
        val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "perPage")
        this.intAdapter = intAdapter

        
        // One adapter serves both cursors. Its results are stored without a null check, so a null
        // cursor is allowed.
        val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "nextCursorKey")
        this.stringAdapter = stringAdapter
    }

    override fun toString(): String {
        val sb2 = StringBuilder(34)
        sb2.append("GeneratedJsonAdapter(")
        sb2.append("MetaResponse")
        sb2.append(')')
        return sb2.toString()
    }

    override fun fromJson(reader: JsonReader): MetaResponse {
        reader.beginObject()
        // Stays null until per_page is read. This is how the end of the method detects a missing
        // key.
        var perPage: Int? = null
        var nextCursorKey: String? = null
        var previousCursorKey: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    perPage = intAdapter.fromJson(reader)
                    // An explicit JSON null for per_page is rejected here. A missing per_page is
                    // rejected only after the object closes.
                    if (perPage == null) {
                        throw Util.unexpectedNull("perPage", "per_page", reader)
                    }
                }
                // A missing or null cursor leaves the value null, and a caller may read that as
                // having no page in that direction.
                1 -> nextCursorKey = stringAdapter.fromJson(reader)
                2 -> previousCursorKey = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Construction happens only once per_page has been seen. For example, {"next_cursor":"k"}
        // alone reaches the missing-property error below.
        if (perPage != null) {
            return MetaResponse(perPage, nextCursorKey, previousCursorKey)
        }
        throw Util.missingProperty("perPage", "per_page", reader)
    }

    override fun toJson(writer: JsonWriter, value_: MetaResponse?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("per_page")
            intAdapter.toJson(writer, value_.perPage)
            writer.name("next_cursor")
            stringAdapter.toJson(writer, value_.nextCursorKey)
            writer.name("previous_cursor")
            stringAdapter.toJson(writer, value_.previousCursorKey)
            writer.endObject()
            return
        }
        // Null is refused in the same way as the clip adapter refuses it, so nullSafe() is needed
        // for nullable output.
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
}
