/*
 * Converts FavoriteResponse to and from a JSON object with the keys id and favoritedAt, handing
 * each value to an adapter looked up from the supplied Moshi. fromJson reads the keys in any order
 * into nullable locals, skips unknown keys, and builds the object only after the whole JSON object
 * has been read. Because of this, a missing or null field raises an error instead of giving a
 * partial result. toJson writes the same two keys in a fixed order.
 */
package nl.teltetro.data.favorites

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class FavoriteResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FavoriteResponse>() {
    /**
     * The order of these keys matters: selectName returns 0 for id and 1 for favoritedAt, which
     * matches the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "favoritedAt")

    /**
     * Adapters are looked up once, when this adapter is built, so the Moshi instance must be able
     * to supply one for Date or construction fails.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "id")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "favoritedAt")

    /**
     * The capacity of 38 is exactly the length of the result: 21 characters for the prefix, 16 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("FavoriteResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): FavoriteResponse {
        var id: Long? = null
        var favoritedAt: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws instead of leaving id unset, and a repeated key overwrites
                // the earlier value.
                0 -> id = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> favoritedAt = dateAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("favoritedAt", "favoritedAt", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone leaves the value unread, so skipValue must follow to put the
                    // reader on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after endObject, so an absent key throws and names the missing
        // property; for example, {"id":5} fails on favoritedAt.
        return FavoriteResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                favoritedAt = favoritedAt ?: throw Util.missingProperty("favoritedAt",
                        "favoritedAt", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FavoriteResponse?) {
        // Nulls are not accepted here; a nullSafe wrapper handles them before this method is
        // reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("favoritedAt")
        dateAdapter.toJson(writer, value_.favoritedAt)
        writer.endObject()
    }
}
