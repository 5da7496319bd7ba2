/*
 * Reads and writes OfferResponseFrame as JSON. fromJson matches each key against options, decodes
 * its value with the matching sub-adapter into a nullable local, then checks the required locals
 * and constructs the frame. The optional ids key is applied to the finished frame. toJson emits
 * the keys in the same order as options.
 */
package nl.teltetro.data.websocket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import nl.teltetro.data.offer.OfferItemResponse
import com.squareup.moshi.internal.Util

internal class OfferResponseFrameJsonAdapter(moshi: Moshi) :
    JsonAdapter<OfferResponseFrame>() {
  /**
   * The index that selectName returns comes from this order, from 0 for station to 6 for ids, and
   * each when branch below is bound to one of those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("station",
      "entity", "action", "data", "timestamp", "backlog", "ids")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "station")

  private val offerAdapter: JsonAdapter<OfferItemResponse> =
      moshi.adapter(OfferItemResponse::class.java, emptySet(), "offer")

  private val timestampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "timestamp")

  private val backlogAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "backlog")

  /**
   * Decodes ids as a List of boxed Integer, because a generic List type cannot take the primitive
   * int as its argument.
   */
  private val idsAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "ids")

  override fun fromJson(reader: JsonReader): OfferResponseFrame? {
    var station: String? = null
    var entity: String? = null
    var action: String? = null
    var offer: OfferItemResponse? = null
    var timestamp: Long? = null
    var backlog: Int? = null
    var ids: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well as the name, so the reader stops at the next name or at
          // the end of the object.
          reader.skipValue()
        }
        0 -> {
          station = stringAdapter.fromJson(reader)
          // A present but null value throws here; an absent key is only caught by the checks after
          // endObject.
          if (station == null) {
            throw Util.unexpectedNull("station",
                "station", reader)
          }
        }
        1 -> {
          entity = stringAdapter.fromJson(reader)
          if (entity == null) {
            throw Util.unexpectedNull("entity",
                "entity", reader)
          }
        }
        2 -> {
          action = stringAdapter.fromJson(reader)
          if (action == null) {
            throw Util.unexpectedNull("action",
                "action", reader)
          }
        }
        3 -> {
          offer = offerAdapter.fromJson(reader)
          if (offer == null) {
            // The error names both the property offer and the JSON key data, because the two names
            // differ.
            throw Util.unexpectedNull("offer", "data",
                reader)
          }
        }
        4 -> {
          timestamp = timestampAdapter.fromJson(reader)
          if (timestamp == null) {
            throw Util.unexpectedNull("timestamp",
                "timestamp", reader)
          }
        }
        5 -> {
          backlog = backlogAdapter.fromJson(reader)
          if (backlog == null) {
            throw Util.unexpectedNull("backlog",
                "backlog", reader)
          }
        }
        6 -> {
          ids = idsAdapter.fromJson(reader)
          // Unlike the six required keys, ids may be absent, but a literal null for it still
          // throws.
          if (ids == null) {
            throw Util.unexpectedNull("ids", "ids", reader)
          }
        }
      }
    }
    reader.endObject()
    // These checks run only after endObject, so the whole object has been consumed before any
    // missing key is reported.
    if (station == null) {
      throw Util.missingProperty("station", "station", reader)
    }
    if (entity == null) {
      throw Util.missingProperty("entity", "entity", reader)
    }
    if (action == null) {
      throw Util.missingProperty("action", "action", reader)
    }
    if (offer == null) {
      throw Util.missingProperty("offer", "data", reader)
    }
    if (timestamp == null) {
      throw Util.missingProperty("timestamp", "timestamp",
          reader)
    }
    if (backlog == null) {
      throw Util.missingProperty("backlog", "backlog",
          reader)
    }
    return OfferResponseFrame(
        station = station,
        entity = entity,
        action = action,
        offer = offer,
        timestamp = timestamp,
        backlog = backlog
    ).apply {
      // The elvis operator keeps the frame's existing ids when none were read; otherwise the
      // decoded list replaces it.
      this.ids = ids ?: this.ids
    }
  }

  override fun toJson(writer: JsonWriter, value: OfferResponseFrame?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("station")
    stringAdapter.toJson(writer, value.station)
    writer.name("entity")
    stringAdapter.toJson(writer, value.entity)
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("data")
    offerAdapter.toJson(writer, value.offer)
    writer.name("timestamp")
    timestampAdapter.toJson(writer, value.timestamp)
    writer.name("backlog")
    backlogAdapter.toJson(writer, value.backlog)
    writer.name("ids")
    // ids is written on every call, even when the frame kept its existing value because the input
    // had no ids key.
    idsAdapter.toJson(writer, value.ids)
    writer.endObject()
  }

  /**
   * Capacity 40 matches the result exactly: 21 characters for GeneratedJsonAdapter(, 18 for
   * OfferResponseFrame and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("OfferResponseFrame").append(')')
    }
}
