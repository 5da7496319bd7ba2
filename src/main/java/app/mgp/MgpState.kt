package app.mgp

/**
 * What the song vote shows: nothing, the open vote, the user's vote, the round closed with a winner,
 * or the results.
 */
enum class MgpState {
    HIDDEN,
    VOTING,
    VOTED,
    VOTING_ROUND_ENDED,
    FINISHED
}
