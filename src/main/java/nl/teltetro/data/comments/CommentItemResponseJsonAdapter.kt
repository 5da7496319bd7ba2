/*
 * Reads and writes CommentItemResponse JSON objects by walking the keys with a JsonReader and
 * handing each value to an adapter looked up from Moshi once per instance. The fields id, from,
 * commentedAt and contentId are required. An explicit null throws as soon as it is read, and a
 * missing key throws when the object is assembled after endObject. The replies field is read
 * through an adapter that Moshi resolves for List<CommentItemResponse>, so nested reply trees are
 * parsed to whatever depth the JSON has.
 */
package nl.teltetro.data.comments

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.message.api.MediaResponse
import com.squareup.moshi.internal.Util
import java.util.Date

class CommentItemResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommentItemResponse>() {
    /**
     * The position in this list is the index that selectName returns, so the order must stay in
     * step with the when branches below, from id at 0 through media at 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "from",
        "commentedAt",
        "contentId",
        "text",
        "replies",
        "media",
    )

    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val fromAdapter: JsonAdapter<CommentFrom> = moshi.adapter(CommentFrom::class.java, emptySet(), "from")

    /**
     * Moshi has no built-in Date adapter, so the Moshi instance passed in must supply one for this
     * lookup to succeed.
     */
    private val commentedAtAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "commentedAt")

    private val contentIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "contentId")

    private val textAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * Builds the parameterized type List<CommentItemResponse>, so Moshi returns a collection
     * adapter whose elements are parsed as comments, which makes replies recursive.
     */
    private val repliesAdapter: JsonAdapter<List<CommentItemResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CommentItemResponse::class.java), emptySet(), "replies")

    private val mediaAdapter: JsonAdapter<MediaResponse?> = moshi.adapter(MediaResponse::class.java, emptySet(),
        "media")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CommentItemResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CommentItemResponse {
        var id: Long? = null
        var from: CommentFrom? = null
        var commentedAt: Date? = null
        var contentId: Int? = null
        var text: String? = null
        var replies: List<CommentItemResponse>? = null
        var media: MediaResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Required fields throw unexpectedNull on an explicit JSON null and name both
                    // the property and the JSON key.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    from = fromAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from", "from", reader)
                }
                2 -> {
                    commentedAt = commentedAtAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentedAt",
                        "commentedAt", reader)
                }
                3 -> {
                    contentId = contentIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
                        "contentId", reader)
                }
                4 -> text = textAdapter.fromJson(reader)
                // Each reply is parsed with the same rules, so one reply that lacks its own id
                // makes the whole top-level comment fail.
                5 -> replies = repliesAdapter.fromJson(reader)
                6 -> media = mediaAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their whole value, including any
                    // nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run in argument order, so when several required keys are missing, the error
        // names id first.
        return CommentItemResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            from = from ?: throw Util.missingProperty("from", "from", reader),
            commentedAt = commentedAt ?: throw Util.missingProperty("commentedAt", "commentedAt", reader),
            contentId = contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
            text = text,
            replies = replies,
            media = media,
        )
    }

    /**
     * Writes all seven keys in declaration order. Nullable text, replies and media still go to
     * their adapters when null, and replies are written recursively through the list adapter.
     */
    override fun toJson(writer: JsonWriter, value_: CommentItemResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("from")
        fromAdapter.toJson(writer, value_.from)
        writer.name("commentedAt")
        commentedAtAdapter.toJson(writer, value_.commentedAt)
        writer.name("contentId")
        contentIdAdapter.toJson(writer, value_.contentId)
        writer.name("text")
        textAdapter.toJson(writer, value_.text)
        writer.name("replies")
        repliesAdapter.toJson(writer, value_.replies)
        writer.name("media")
        mediaAdapter.toJson(writer, value_.media)
        writer.endObject()
    }
}
