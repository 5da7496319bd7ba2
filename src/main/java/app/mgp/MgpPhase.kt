package app.mgp

/**
 * The phase of a song vote as the API sends it in "state".
 */
enum class MgpPhase {
    VOTING,
    RESULTS,
    HIDDEN
}
