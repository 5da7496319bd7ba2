/*
 * Reads and writes SubscribeAction JSON while keeping the Kotlin defaults for station and scope.
 * fromJson records in the bitmask mask0 which defaulted keys appeared. When both appeared it calls
 * the normal constructor. Otherwise it reflectively calls the Kotlin constructor that takes the
 * mask and fills in defaults for the set bits. That constructor is looked up once and cached in
 * the constructor field. entity and action have no default and must be present and non-null.
 */
package nl.teltetro.data.websocket

import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import websocket.SubscriptionAction
import websocket.SubscriptionEntity

class SubscribeActionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubscribeAction>() {
    val options: JsonReader.Options =
        JsonReader.Options.of(
            "station",
            "entity",
            "action",
            "scope",
        )

    val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "station")

    val entityAdapter: JsonAdapter<SubscriptionEntity> =
        moshi.adapter(SubscriptionEntity::class.java, emptySet(), "entity")

    val actionAdapter: JsonAdapter<SubscriptionAction> =
        moshi.adapter(SubscriptionAction::class.java, emptySet(), "action")

    /**
     * scope needs its own adapter because it accepts JSON null, which fromJson keeps as null
     * instead of throwing.
     */
    val scopeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "scope")

    @Volatile
    var constructor: Constructor<SubscribeAction>? = null

    override fun fromJson(reader: JsonReader): SubscribeAction {
        var station: String? = null
        var entity: SubscriptionEntity? = null
        var action: SubscriptionAction? = null
        var scope: String? = null
        // Starts with every bit set, meaning every parameter still takes its default.
        var mask0: Int = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null station throws; it does not fall back to the default.
                    station = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("station", "station", reader)
                    // Each bit of mask0 marks a parameter whose default still applies; clear the bit for
                    // the station parameter at index 0.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    entity = entityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entity", "entity", reader)
                }
                2 -> {
                    action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                }
                3 -> {
                    // An explicit null scope still clears bit 3. The result matches the default,
                    // but it takes the direct constructor path.
                    scope = scopeAdapter.fromJson(reader)
                    // Each bit of mask0 marks a parameter whose default still applies; clear the bit for
                    // the scope parameter at index 3.
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff6 is all ones with bits 0 and 3 cleared, meaning station and scope both
        // appeared. The cast of station then holds, because bit 0 is cleared only after a non-null
        // station is stored. Example: JSON with station but no scope leaves 0xfffffffe, so the
        // reflective branch runs and scope gets its default.
        if (mask0 == 0xfffffff6.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return SubscribeAction(
                station = station as String,
                entity = entity ?: throw Util.missingProperty("entity", "entity", reader),
                action = action ?: throw Util.missingProperty("action", "action", reader),
                scope = scope,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<SubscribeAction> =
                this.constructor ?: SubscribeAction::class.java.getDeclaredConstructor(
                    String::class.java,
                    SubscriptionEntity::class.java,
                    SubscriptionAction::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructor = it }
            // Arguments follow the constructor's parameter list. First come the four values, then
            // the mask naming the parameters to replace with defaults, then null for the marker
            // parameter. A null station passed here is replaced because its bit is still set.
            return localConstructor.newInstance(
                station,
                entity ?: throw Util.missingProperty("entity", "entity", reader),
                action ?: throw Util.missingProperty("action", "action", reader),
                scope,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SubscribeAction?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("station")
        stringAdapter.toJson(writer, value_.station)
        writer.name("entity")
        entityAdapter.toJson(writer, value_.entity)
        writer.name("action")
        actionAdapter.toJson(writer, value_.action)
        // A null scope reaches scopeAdapter as null, so whether the key appears in the output
        // depends on the writer's serializeNulls setting.
        writer.name("scope")
        scopeAdapter.toJson(writer, value_.scope)
        writer.endObject()
    }

    /**
     * 37 is the 21-character prefix plus the 15-character type name plus ')'.
     */
    override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(").append("SubscribeAction").append(')')
        }
}
