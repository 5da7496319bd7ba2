package app.poll2

/**
 * How PollAnswerView marks its answer: plain, the answer this device voted for, or the winner.
 */
enum class ViewState {
    DEFAULT,
    VOTED_FOR,
    WON
}
