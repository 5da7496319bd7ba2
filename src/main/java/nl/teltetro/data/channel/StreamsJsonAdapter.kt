/*
 * Reads and writes a Streams object as JSON field by field, passing each value to an adapter that
 * the given Moshi instance supplies when the class is built. fromJson gathers values into local
 * nullable variables while it scans names. It then checks that the three Source fields were seen
 * before it builds the object. toJson writes all eight names in a fixed order and hands each
 * property value to its adapter. One list adapter serves all four audio fields, because they share
 * the AudioStream element type.
 */
package nl.teltetro.data.channel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StreamsJsonAdapter(moshi: Moshi) : JsonAdapter<Streams>() {
  /**
   * The order of names here sets the indexes that selectName returns, 0 for video through 7 for
   * iphone, and these must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("video", "aac", "mp3", "vorbis",
      "flash", "mobile", "android", "iphone")

  private val videoAdapter: JsonAdapter<List<Video>> =
      moshi.adapter<List<Video>>(Types.newParameterizedType(List::class.java, Video::class.java), emptySet(), "video")

  /**
   * Shared by aac, mp3, vorbis and flash; "aac" is only the field name handed to Moshi, so the
   * adapter is not tied to that field.
   */
  private val audioStreamListAdapter: JsonAdapter<List<AudioStream>> =
      moshi.adapter<List<AudioStream>>(Types.newParameterizedType(List::class.java, AudioStream::class.java)
      , emptySet(), "aac")

  /**
   * Serves mobile, android and iphone alike.
   */
  private val sourceAdapter: JsonAdapter<Source> = moshi.adapter<Source>(Source::class.java, emptySet(),
      "mobile")

  /**
   * Expects the reader to be positioned at a JSON object, and consumes that object whole.
   */
  override fun fromJson(reader: JsonReader): Streams {
    reader.beginObject()

    var video: List<Video>? = null
    var aac: List<AudioStream>? = null
    var mp3: List<AudioStream>? = null
    var vorbis: List<AudioStream>? = null
    var flash: List<AudioStream>? = null
    var mobile: Source? = null
    var android: Source? = null
    var iphone: Source? = null
    // Keys may arrive in any order; if a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped along with the name, so that the next hasNext and selectName
          // start at the following key.
          reader.skipValue()
        }
        // A JSON null for any list field is kept as null with no error.
        0 -> video = videoAdapter.fromJson(reader)
        1 -> aac = audioStreamListAdapter.fromJson(reader)
        2 -> mp3 = audioStreamListAdapter.fromJson(reader)
        3 -> vorbis = audioStreamListAdapter.fromJson(reader)
        4 -> flash = audioStreamListAdapter.fromJson(reader)
        5 -> {
          mobile = sourceAdapter.fromJson(reader)
          // An explicit JSON null for a required Source fails at once with an unexpected-null
          // error.
          if (mobile == null) {
            throw Util.unexpectedNull("mobile", "mobile", reader)
          }
        }
        6 -> {
          android = sourceAdapter.fromJson(reader)
          if (android == null) {
            throw Util.unexpectedNull("android", "android", reader)
          }
        }
        7 -> {
          iphone = sourceAdapter.fromJson(reader)
          if (iphone == null) {
            throw Util.unexpectedNull("iphone", "iphone", reader)
          }
        }
      }
    }
    reader.endObject()
    // Reaching this point with a null Source means its key never appeared, so it is reported as
    // missing.
    if (mobile == null) {
      throw Util.missingProperty("mobile", "mobile", reader)
    }
    if (android == null) {
      throw Util.missingProperty("android", "android", reader)
    }
    if (iphone == null) {
      throw Util.missingProperty("iphone", "iphone", reader)
    }
    // The three checks above let mobile, android and iphone be passed as non-null values.
    return Streams(
        video = video,
        aac = aac,
        mp3 = mp3,
        vorbis = vorbis,
        flash = flash,
        mobile = mobile,
        android = android,
        iphone = iphone
     )
  }

  /**
   * Writes names in declaration order whatever order they were read in.
   */
  override fun toJson(writer: JsonWriter, value_: Streams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("video")
    videoAdapter.toJson(writer, value_.video)
    writer.name("aac")
    audioStreamListAdapter.toJson(writer, value_.aac)
    writer.name("mp3")
    audioStreamListAdapter.toJson(writer, value_.mp3)
    writer.name("vorbis")
    audioStreamListAdapter.toJson(writer, value_.vorbis)
    writer.name("flash")
    audioStreamListAdapter.toJson(writer, value_.flash)
    writer.name("mobile")
    sourceAdapter.toJson(writer, value_.mobile)
    writer.name("android")
    sourceAdapter.toJson(writer, value_.android)
    writer.name("iphone")
    sourceAdapter.toJson(writer, value_.iphone)
    writer.endObject()
  }

  /**
   * A capacity of 29 is the exact length of "GeneratedJsonAdapter(Streams)": 21 + 7 + 1.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Streams").append(')') }
}
