/*
 * Converts JSON objects with "src" and "passAuthentication" keys to Html and back, using a String
 * adapter and a Boolean adapter from the supplied Moshi. Both fields are required and non-null.
 * fromJson rejects an explicit null as soon as it is read and a missing key once the object is
 * closed. It ignores any other key along with its value.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("MemberVisibilityCanBePrivate")
class HtmlJsonAdapter(moshi: Moshi) : JsonAdapter<Html>() {
    private val options = JsonReader.Options.of("src", "passAuthentication")
    private val srcAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "src")
    private val passAuthenticationAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "passAuthentication")
    override fun fromJson(reader: JsonReader): Html {
        var src: String? = null
        var passAuthentication: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the key in options, or -1 for a key not in the list.
            when (reader.selectName(options)) {
                0 -> src = srcAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader)
                1 -> passAuthentication = passAuthenticationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passAuthentication", "passAuthentication", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key repeated in the input is accepted, and its last value wins.
        return Html(src = src ?: throw Util.missingProperty("src", "src", reader), passAuthentication = passAuthentication
                ?: throw Util.missingProperty("passAuthentication", "passAuthentication", reader))
    }

    override fun toJson(writer: JsonWriter, html: Html?) {
        // A null Html is refused here; wrapping the adapter with nullSafe writes JSON null
        // instead.
        if (html == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("src")
        srcAdapter.toJson(writer, html.src)
        writer.name("passAuthentication")
        passAuthenticationAdapter.toJson(writer, html.passAuthentication)
        writer.endObject()
    }

    override fun toString() = buildString(26) { append("GeneratedJsonAdapter(").append("Html").append(')') }
}
