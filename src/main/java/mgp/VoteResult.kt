package mgp

/**
 * How one song of the vote is marked for this user.
 */
enum class VoteResult {
    NORMAL,
    VOTED_FOR,
    VOTED_AGAINST,
    WON,
    LOST
}
