/*
 * Converts between JSON objects and CommentFrom by streaming over the object's keys with a
 * JsonReader and writing them back with a JsonWriter. Keys are matched against a fixed options
 * table, and the order of that table decides the index that selectName returns. Each matched value
 * goes through its own adapter, fetched once from the Moshi instance when this adapter is built.
 * Parsing gathers values into local nullable variables and builds the object only after the
 * closing brace, so a missing name is caught at the end.
 */
package nl.teltetro.data.comments

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentFromJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommentFrom>() {
    /**
     * The order here must match the when branches in fromJson: name is 0, image is 1, profileId is
     * 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "image", "profileId")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val imageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "image")

    /**
     * The boxed Integer type lets a JSON null be read as a Kotlin null for this optional field.
     */
    private val profileIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "profileId")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("CommentFrom").append(')')
    }

    override fun fromJson(reader: JsonReader): CommentFrom {
        var name: String? = null
        var image: String? = null
        var profileId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for name fails here at once, while an absent name key
                    // is caught only after the loop.
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> image = imageAdapter.fromJson(reader)
                2 -> profileId = profileIdAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next key, so extra
                    // fields such as {"name":"A","x":1} are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the last value wins, because each branch overwrites its variable.
        return CommentFrom(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            image = image,
            profileId = profileId,
        )
    }

    /**
     * Keys are written in the same order as options, and null image or profileId values are handed
     * to their adapters rather than dropped here.
     */
    override fun toJson(writer: JsonWriter, value_: CommentFrom?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("image")
        imageAdapter.toJson(writer, value_.image)
        writer.name("profileId")
        profileIdAdapter.toJson(writer, value_.profileId)
        writer.endObject()
    }
}
