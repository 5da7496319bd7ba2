package app.rennorio.studio

/**
 * Sent by name: a listening session's playback started or stopped.
 */
enum class EventType {
    Start,
    Stop,
}
