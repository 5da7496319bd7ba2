/*
 * Converts PollItemResponse to and from a JSON object with Moshi, matching each snake_case key by
 * its index in options. fromJson gathers values into local nullables, skipping unknown keys, then
 * enforces the two required properties: a JSON null for state or id fails as soon as it is read,
 * and a missing key fails once the object ends. Every other property stays null when absent.
 * Answers go through a List<PollAnswer> adapter that Moshi builds from a parameterized type.
 * toJson writes all eleven keys in a fixed order.
 */
package nl.teltetro.data.poll

import app.poll.PollState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PollItemResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PollItemResponse>() {
  /**
   * Indexes 0 to 10 here must match the when branches in fromJson; reordering this list mismatches
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("state",
      "authentication_required", "complete_message", "content", "id", "image_url", "title",
      "card_background_image_url", "answers", "finished_message", "public")

  private val stateAdapter: JsonAdapter<PollState?> = moshi.adapter(PollState::class.java,
      emptySet(), "state")

  /**
   * This Boolean adapter serves both authentication_required and public; the name passed only
   * labels it.
   */
  private val authenticationRequiredAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "authenticationRequired")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "completedText")

  /**
   * The primitive Long type matches the non-null id property.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  private val answersAdapter: JsonAdapter<List<PollAnswer>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PollAnswer::class.java), emptySet(), "answers")

  @Suppress("NullableProblems")
  public override fun fromJson(reader: JsonReader): PollItemResponse {
    reader.beginObject()
    // Locals stay nullable so a missing key can be told apart after the loop.
    var state: PollState? = null
    var authenticationRequired: Boolean? = null
    var completedText: String? = null
    var content: String? = null
    var id: Long? = null
    var imageUrl: String? = null
    var title: String? = null
    var cardBackgroundImage: String? = null
    var answers: List<PollAnswer>? = null
    var finishedText: String? = null
    var isPublic: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          state = stateAdapter.fromJson(reader)
          // Rejects an explicit JSON null for state, which the constructor cannot accept.
          if (state == null) {
            throw Util.unexpectedNull("state", "state", reader)
          }
        }
        1 -> authenticationRequired = authenticationRequiredAdapter.fromJson(reader)
        2 -> completedText = stringAdapter.fromJson(reader)
        3 -> content = stringAdapter.fromJson(reader)
        4 -> {
          id = longAdapter.fromJson(reader)
          // Same rule for id: a null value read here stops parsing.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        5 -> imageUrl = stringAdapter.fromJson(reader)
        6 -> title = stringAdapter.fromJson(reader)
        7 -> cardBackgroundImage = stringAdapter.fromJson(reader)
        8 -> answers = answersAdapter.fromJson(reader)
        9 -> finishedText = stringAdapter.fromJson(reader)
        // public reuses the Boolean adapter declared for authentication_required.
        10 -> isPublic = authenticationRequiredAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // The in-loop check only runs when the key is present; this one catches a state key that never
    // appeared.
    if (state == null) {
      throw Util.missingProperty("state", "state", reader)
    }
    // Likewise for an id key that never appeared.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    return PollItemResponse(
        state = state,
        authenticationRequired = authenticationRequired,
        completedText = completedText,
        content = content,
        id = id,
        imageUrl = imageUrl,
        title = title,
        cardBackgroundImage = cardBackgroundImage,
        answers = answers,
        finishedText = finishedText,
        isPublic = isPublic
    )
  }

  @Suppress("NullableProblems")
  public override fun toJson(writer: JsonWriter, value_: PollItemResponse?) {
    // A null poll is rejected outright rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("state")
    stateAdapter.toJson(writer, value_.state)
    writer.name("authentication_required")
    authenticationRequiredAdapter.toJson(writer, value_.authenticationRequired)
    writer.name("complete_message")
    stringAdapter.toJson(writer, value_.completedText)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("image_url")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("card_background_image_url")
    stringAdapter.toJson(writer, value_.cardBackgroundImage)
    writer.name("answers")
    answersAdapter.toJson(writer, value_.answers)
    writer.name("finished_message")
    stringAdapter.toJson(writer, value_.finishedText)
    writer.name("public")
    authenticationRequiredAdapter.toJson(writer, value_.isPublic)
    writer.endObject()
  }

  public override fun toString(): String {
    return buildString(38) {
      append("GeneratedJsonAdapter(").append("PollItemResponse").append(')')
    }
  }
}
