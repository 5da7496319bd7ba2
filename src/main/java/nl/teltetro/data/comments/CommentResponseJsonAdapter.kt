/*
 * Converts CommentResponse to and from JSON with Moshi's streaming reader and writer, handing each
 * of the three fields to a nested adapter fetched once from the Moshi instance in the constructor.
 * fromJson matches each key against a prebuilt options table, holds each value in a nullable
 * local, and builds the response only after the whole object is read. A missing field, or one set
 * to JSON null, therefore ends in an exception that names it. toJson writes the same three keys in
 * a fixed order.
 */
package nl.teltetro.data.comments

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.api.Pagination

@Suppress("DEPRECATION", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "NAMED_ARGUMENTS_NOT_ALLOWED",
    "RedundantVisibilityModifier", "REDUNDANT_RETURN_UNIT_TYPE", "LocalVariableName", "unused")
class CommentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CommentResponse>() {
  /**
   * Each name's position here is its branch number in fromJson's when, so reordering this list
   * means reordering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("comments", "totalCount",
      "pagination")

  /**
   * The element type comes from Types.newParameterizedType so that Moshi supplies an adapter for a
   * List of CommentItemResponse rather than an untyped list.
   */
  private val commentsAdapter: JsonAdapter<List<CommentItemResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CommentItemResponse::class.java),
      emptySet(), "comments")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "totalCount")

  private val paginationAdapter: JsonAdapter<Pagination> = moshi.adapter(Pagination::class.java,
      emptySet(), "pagination")

  override fun toString(): String = "GeneratedJsonAdapter(" + "CommentResponse" + ")"

  override fun fromJson(reader: JsonReader): CommentResponse {
    var comments: List<CommentItemResponse>? = null
    var totalCount: Int? = null
    var pagination: Pagination? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched option, or -1 for any name that is not in the
      // table.
      when (reader.selectName(options)) {
        0 -> comments = commentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comments",
            "comments", reader)
        1 -> totalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCount",
            "totalCount", reader)
        2 -> pagination = paginationAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "pagination", "pagination", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName so that the unknown key's value, including any nested
          // object or array, is consumed before the next hasNext.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here, after endObject. For example,
    // {"comments":[],"totalCount":3} reads fully and then fails on pagination. A repeated key
    // keeps its last value.
    return CommentResponse(
        comments = comments ?: throw Util.missingProperty("comments", "comments", reader),
        totalCount = totalCount ?: throw Util.missingProperty("totalCount", "totalCount", reader),
        pagination = pagination ?: throw Util.missingProperty("pagination", "pagination", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommentResponse?) {
    if (value_ == null) {
      // Null is refused rather than written as JSON null; callers that need null must use the
      // nullSafe wrapper, as the message says.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("comments")
    commentsAdapter.toJson(writer, value_.comments)
    writer.name("totalCount")
    intAdapter.toJson(writer, value_.totalCount)
    writer.name("pagination")
    paginationAdapter.toJson(writer, value_.pagination)
    writer.endObject()
  }
}
