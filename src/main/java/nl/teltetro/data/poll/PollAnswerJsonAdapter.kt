/*
 * Converts PollAnswer to and from a JSON object with Moshi, pairing snake_case keys with
 * properties. fromJson makes one pass over the object, matches each key to an index in options and
 * hands its value to a shared long, string or double adapter. Unknown keys are skipped, and absent
 * keys leave their properties null, so any JSON object yields an answer. toJson writes all six
 * keys in a fixed order; whether null values appear depends on the writer's null setting.
 */
package nl.teltetro.data.poll

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PollAnswerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PollAnswer>() {
  /**
   * Index order here must match the when branches in fromJson, 0 for id through 5 for in_percents;
   * reordering either side mismatches fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "body", "description", "image_url", "percentage", "in_percents")

  /**
   * The boxed Long type lets a JSON null read as a null id.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "body")

  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "percentage")

  @Suppress("NullableProblems")
  public override fun fromJson(reader: JsonReader): PollAnswer {
    reader.beginObject()
    var id: Long? = null
    var body: String? = null
    var description: String? = null
    var imageUrl: String? = null
    var percentage: Double? = null
    var inPercents: String? = null
    while (reader.hasNext()) {
      // selectName returns the matching option's index, or -1 for a name outside options.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed: skipName drops the key and skipValue drops its whole value,
          // nested structures included, so the next loop step starts at a key.
          reader.skipValue()
        }
        0 -> id = longAdapter.fromJson(reader)
        1 -> body = stringAdapter.fromJson(reader)
        2 -> description = stringAdapter.fromJson(reader)
        3 -> imageUrl = stringAdapter.fromJson(reader)
        4 -> percentage = doubleAdapter.fromJson(reader)
        5 -> inPercents = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return PollAnswer(
        id = id,
        body = body,
        description = description,
        imageUrl = imageUrl,
        percentage = percentage,
        inPercents = inPercents
    )
  }

  @Suppress("NullableProblems")
  public override fun toJson(writer: JsonWriter, value_: PollAnswer?) {
    // A null answer object is rejected outright.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("body")
    stringAdapter.toJson(writer, value_.body)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("image_url")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("percentage")
    doubleAdapter.toJson(writer, value_.percentage)
    writer.name("in_percents")
    stringAdapter.toJson(writer, value_.inPercents)
    writer.endObject()
  }

  public override fun toString(): String {
    return buildString(32) {
      append("GeneratedJsonAdapter(").append("PollAnswer").append(')')
    }
  }
}
