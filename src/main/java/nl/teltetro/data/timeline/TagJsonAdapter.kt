/*
 * Reads and writes Tag as a JSON object with required name and id keys. fromJson accepts the keys
 * in any order and skips unknown ones; both a JSON null and an absent key raise an error naming
 * the property. toJson writes name first, then id.
 */
package nl.teltetro.data.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {
    /**
     * Index 0 is name and index 1 is id, matching the when branches in fromJson.
     */
    @JvmField val options: JsonReader.Options = JsonReader.Options.of("name", "id")

    @JvmField val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    @JvmField val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    override fun toString(): String {
        // Capacity 25 is the exact length of the result: 21 for the prefix, 3 for Tag and 1 for
        // the parenthesis.
        val sb = StringBuilder(25)
        sb.append("GeneratedJsonAdapter(").append("Tag").append(')')
        return sb.toString()
    }

    override fun toJson(writer: JsonWriter, value: Tag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("name")
            nameAdapter.toJson(writer, value.name)
            writer.name("id")
            idAdapter.toJson(writer, value.id)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): Tag {
        reader.beginObject()

        var name: String? = null
        var id: Int? = null

        while (reader.hasNext()) {
            // For example, the input {"id":7,"name":"news","x":1} sets id through index 1, sets
            // name through index 0, and skips x through -1.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                1 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
            }
        }
        reader.endObject()

        // Absent keys are reported here in argument order, so an object missing both keys reports
        // name.
        return Tag(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
        )
    }
}
