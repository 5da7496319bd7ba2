package app.poll

/**
 * The phase of a poll as the API sends it in "state".
 */
enum class PollState {
    VOTING,
    RESULTS,
    HIDDEN
}
