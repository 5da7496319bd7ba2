// Stand-in for the Snowplow v2+ TrackerController (not served here): events are queued and posted to the collector in the tracker protocol.
package com.snowplowanalytics.snowplow.controller

import app.events.EventRecord
import app.events.EventStore
import app.events.GroupSize
import com.snowplowanalytics.snowplow.event.AbstractEvent
import com.snowplowanalytics.snowplow.event.DeepLinkReceived
import com.snowplowanalytics.snowplow.event.ScreenView
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.event.Structured
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import payload.EventPayload
import java.util.UUID
import java.util.concurrent.Executors

class TrackerController(val namespace: String, var appId: String, endpoint: String = "") {

    /**
     * Only the endpoint reaches the emitter, so the network configuration's HTTP method has no
     * effect here, unlike the library, which sends GET requests when configured for GET.
     */
    private val emitter = Emitter(if (endpoint.contains("://")) endpoint else "https://$endpoint")

    fun track(event: AbstractEvent): UUID {
        val id = UUID.randomUUID()
        val fields = when (event) {
            is Structured -> mapOf("e" to "se", "se_ca" to event.category, "se_ac" to event.action,
                "se_la" to event.label, "se_pr" to event.property, "se_va" to event.value)
            is ScreenView -> unstruct(SelfDescribingJson("iglu:com.snowplowanalytics.mobile/screen_view/jsonschema/1-0-0",
                mapOf("name" to event.name, "id" to (event.id ?: id).toString(), "type" to event.type)))
            is DeepLinkReceived -> unstruct(SelfDescribingJson("iglu:com.snowplowanalytics.mobile/deep_link_received/jsonschema/1-0-0",
                mapOf("url" to event.url, "referrer" to event.referrer)))
            is SelfDescribing -> unstruct(event.eventData)
            else -> mapOf("e" to "ue")
        }
        // Only the event's own entities go into co; the library also attaches its platform,
        // session and other contexts as its configuration turns them on.
        val contexts = mapOf("schema" to "iglu:com.snowplowanalytics.snowplow/contexts/jsonschema/1-0-1",
            "data" to event.entities.map { mapOf("schema" to it.schema, "data" to it.data) })
        emitter.add(EventPayload(fields + mapOf("eid" to id, "dtm" to System.currentTimeMillis(), "tna" to namespace,
            "aid" to appId, "p" to "mob", "tv" to "andr-stand-in", "co" to JSONObject(contexts))))
        return id
    }

    private fun unstruct(json: SelfDescribingJson) = mapOf("e" to "ue", "ue_pr" to JSONObject(mapOf(
        "schema" to "iglu:com.snowplowanalytics.snowplow/unstruct_event/jsonschema/1-0-0",
        "data" to mapOf("schema" to json.schema, "data" to json.data))))
}

/** Keeps events in an [EventStore] and posts them in batches; what the collector took is removed. */
private class Emitter(private val endpoint: String) {
    /**
     * Queued events live only in memory and are lost with the process, unlike the library, which
     * keeps them in a SQLite database by default.
     */
    private val store: EventStore = MemoryEventStore()
    private val client = OkHttpClient()
    private val executor = Executors.newSingleThreadExecutor()

    fun add(payload: EventPayload) {
        store.insert(payload)
        executor.execute(::flush)
    }

    private fun flush() {
        while (store.size() > 0) {
            val batch = store.fetchBatch(GroupSize.LargeGroup.code)
            val body = JSONObject().put("schema", "iglu:com.snowplowanalytics.snowplow/payload_data/jsonschema/1-0-4")
                .put("data", JSONArray(batch.map { record -> JSONObject(record.payload.map.filterValues { it != null }.mapValues { it.value.toString() }) }))
            val request = Request.Builder().url("$endpoint/com.snowplowanalytics.snowplow/tp2")
                .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
            val sent = runCatching { client.newCall(request).execute().use { it.isSuccessful } }.getOrDefault(false)
            if (!sent) return
            store.deleteByIds(batch.map { it.eventId })
        }
    }
}

private class MemoryEventStore : EventStore {
    private val events = LinkedHashMap<Long, Pair<EventPayload, Long>>()
    private var nextId = 0L

    @Synchronized override fun size() = events.size.toLong()
    @Synchronized override fun trim(maxSize: Long, maxAge: Long) {
        val oldest = System.currentTimeMillis() - maxAge
        events.entries.removeAll { it.value.second < oldest }
        while (events.size > maxSize) events.remove(events.keys.first())
    }
    @Synchronized override fun insert(payload: EventPayload) {
        events[nextId++] = payload to System.currentTimeMillis()
    }
    @Synchronized override fun fetchBatch(queryLimit: Int) =
        events.entries.take(queryLimit).map { EventRecord(it.value.first, it.key) }
    @Synchronized override fun deleteByIds(ids: List<Long>) = ids.map { events.remove(it) != null }.all { it }
}
