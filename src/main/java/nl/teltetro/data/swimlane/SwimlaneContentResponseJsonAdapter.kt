/*
 * Reads and writes the JSON form of SwimlaneContentResponse, mapping the key content_type to
 * contentType and passing the list and swimlane objects to the adapters Moshi supplies for their
 * types. The nested adapters are looked up once in the constructor and reused on every call.
 * fromJson collects each known key into a local and skips unknown keys. It builds the object only
 * after the closing brace, so keys may arrive in any order.
 */
package nl.teltetro.data.swimlane

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SwimlaneContentResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SwimlaneContentResponse>() {
    /**
     * The position of each name here is the number selectName returns, so the when branches in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content_type", "list",
            "swimlane")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
            String::class.java, emptySet(), "contentType")

    private val listAdapter: JsonAdapter<SwimlaneListResponse> =
            moshi.adapter<SwimlaneListResponse>(SwimlaneListResponse::class.java, emptySet(), "list")

    private val detailsAdapter: JsonAdapter<SwimlaneDetailsResponse> =
            moshi.adapter<SwimlaneDetailsResponse>(SwimlaneDetailsResponse::class.java, emptySet(),
            "swimlane")

    override fun fromJson(reader: JsonReader): SwimlaneContentResponse {
        var contentType: String? = null
        var list: SwimlaneListResponse? = null
        var swimlane: SwimlaneDetailsResponse? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected at once, while a key that never appears is
                // caught after the loop by missingProperty.
                0 -> contentType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("contentType", "content_type", reader)
                1 -> list = listAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("list", "list", reader)
                2 -> swimlane = detailsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("swimlane", "swimlane", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName drops the unmatched key and skipValue drops
                    // its whole value, nested objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SwimlaneContentResponse(
                contentType ?: throw Util.missingProperty("contentType", "content_type", reader),
                list ?: throw Util.missingProperty("list", "list", reader),
                swimlane ?: throw Util.missingProperty("swimlane", "swimlane", reader)
        )
    }

    /**
     * Keys are written in a fixed order, and a null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: SwimlaneContentResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("content_type")
        stringAdapter.toJson(writer, value.contentType)
        writer.name("list")
        listAdapter.toJson(writer, value.list)
        writer.name("swimlane")
        detailsAdapter.toJson(writer, value.swimlane)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SwimlaneContentResponse)"
}
