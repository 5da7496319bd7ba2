package payload

/**
 * One event as the tracker protocol sends it: parameter names to values.
 */
class EventPayload(val map: Map<String, Any?>)
