/*
 * Converts between a JSON object with capitalized keys and an OmnyStudioEventResponse for Moshi.
 * Reading matches each key against the options table and uses the returned index to pick one of
 * seven branches, skipping unknown keys. Once the object closes, it requires all seven values
 * before building the response. Writing emits the same seven keys in a fixed order. The String,
 * EventType, Long and Int adapters are built once from the supplied Moshi and shared by both
 * directions, so stringAdapter serves three fields and longAdapter serves two.
 */
package nl.teltetro.analytics.omnystudio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import app.rennorio.studio.EventType

class OmnyStudioEventResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OmnyStudioEventResponse>() {
    /**
     * selectName returns a position in this list, so the order here must match the branches 0 to 6
     * in fromJson; reordering one without the other silently puts values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "OrganizationId",
            "ClipId",
            "SessionId",
            "Type",
            "Position",
            "SeqNumber",
            "TimeStamp",
        )

    /**
     * The same adapter reads and writes organizationId, clipId and sessionId, even though only one
     * field is named here.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "organizationId")

    private val typeAdapter: JsonAdapter<EventType> =
        moshi.adapter(EventType::class.java, emptySet(), "type")

    /**
     * Built from the primitive long class and shared by position and timeStamp.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "position")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "seqNumber")

    /**
     * Each local stays null until its key is read, which is how a missing key is detected after
     * endObject. A repeated key overwrites the earlier value, so {"ClipId":"a","ClipId":"b"}
     * yields clipId "b".
     */
    override fun fromJson(reader: JsonReader): OmnyStudioEventResponse {
        var organizationId: String? = null
        var clipId: String? = null
        var sessionId: String? = null
        var type: EventType? = null
        var position: Long? = null
        var seqNumber: Int? = null
        var timeStamp: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A -1 result leaves the unmatched name unconsumed, so both the name and its
                    // value must be skipped. This lets extra keys pass without failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    organizationId = stringAdapter.fromJson(reader)
                    // A key present with a JSON null fails here with unexpectedNull, which is
                    // separate from the missingProperty error for an absent key.
                    if (organizationId == null) {
                        throw Util.unexpectedNull(
                            "organizationId",
                            "OrganizationId",
                            reader,
                        )
                    }
                }

                1 -> {
                    clipId = stringAdapter.fromJson(reader)
                    if (clipId == null) {
                        throw Util.unexpectedNull("clipId", "ClipId", reader)
                    }
                }

                2 -> {
                    sessionId = stringAdapter.fromJson(reader)
                    if (sessionId == null) {
                        throw Util.unexpectedNull(
                            "sessionId",
                            "SessionId",
                            reader,
                        )
                    }
                }

                3 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "Type", reader)
                    }
                }

                4 -> {
                    position = longAdapter.fromJson(reader)
                    if (position == null) {
                        throw Util.unexpectedNull("position", "Position", reader)
                    }
                }

                5 -> {
                    seqNumber = intAdapter.fromJson(reader)
                    if (seqNumber == null) {
                        throw Util.unexpectedNull(
                            "seqNumber",
                            "SeqNumber",
                            reader,
                        )
                    }
                }

                6 -> {
                    timeStamp = longAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw Util.unexpectedNull(
                            "timeStamp",
                            "TimeStamp",
                            reader,
                        )
                    }
                }
            }
        }
        reader.endObject()
        // Every field is required. The checks run in declaration order, so if both ClipId and
        // TimeStamp are absent, the error names clipId.
        if (organizationId == null) {
            throw Util.missingProperty("organizationId", "OrganizationId", reader)
        }
        if (clipId == null) {
            throw Util.missingProperty("clipId", "ClipId", reader)
        }
        if (sessionId == null) {
            throw Util.missingProperty("sessionId", "SessionId", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "Type", reader)
        }
        if (position == null) {
            throw Util.missingProperty("position", "Position", reader)
        }
        if (seqNumber == null) {
            throw Util.missingProperty("seqNumber", "SeqNumber", reader)
        }
        if (timeStamp == null) {
            throw Util.missingProperty("timeStamp", "TimeStamp", reader)
        }
        // The checks above narrow every local to non-null, so each can be passed straight to the
        // constructor.
        return OmnyStudioEventResponse(
            organizationId = organizationId,
            clipId = clipId,
            sessionId = sessionId,
            type = type,
            position = position,
            seqNumber = seqNumber,
            timeStamp = timeStamp,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        response: OmnyStudioEventResponse?,
    ) {
        // A null value is rejected rather than written as JSON null, so callers that need null
        // must use the nullSafe() wrapper.
        if (response == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Every key is always written, using the same spelling as the options table, so this
        // adapter's output reads back through fromJson.
        writer.beginObject()
        writer.name("OrganizationId")
        stringAdapter.toJson(writer, response.organizationId)
        writer.name("ClipId")
        stringAdapter.toJson(writer, response.clipId)
        writer.name("SessionId")
        stringAdapter.toJson(writer, response.sessionId)
        writer.name("Type")
        typeAdapter.toJson(writer, response.type)
        writer.name("Position")
        longAdapter.toJson(writer, response.position)
        writer.name("SeqNumber")
        intAdapter.toJson(writer, response.seqNumber)
        writer.name("TimeStamp")
        longAdapter.toJson(writer, response.timeStamp)
        writer.endObject()
    }

    /**
     * Produces "GeneratedJsonAdapter(OmnyStudioEventResponse)".
     */
    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(")
            append("OmnyStudioEventResponse")
            append(')')
        }
}
