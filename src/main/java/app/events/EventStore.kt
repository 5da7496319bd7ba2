/*
 * Event store contract: insert payloads, fetch them as EventRecords, delete them by eventId, and
 * trim the store.
 */
package app.events

import payload.EventPayload

internal interface EventStore {
    fun size(): Long
    fun trim(maxSize: Long, maxAge: Long)
    fun insert(payload: EventPayload)
    fun fetchBatch(queryLimit: Int): List<EventRecord>
    fun deleteByIds(ids: List<Long>): Boolean
}
