package app.poll2

/**
 * What PollView shows of a poll: nothing, the open vote, this device's vote, or the results.
 */
enum class PollViewState {
    HIDDEN,
    VOTING,
    VOTED,
    RESULTS
}
