/*
 * Pairs an event payload with the Long id that fetchBatch results carry.
 */
package app.events

import payload.EventPayload

class EventRecord(
    val payload: EventPayload,
    val eventId: Long
)
