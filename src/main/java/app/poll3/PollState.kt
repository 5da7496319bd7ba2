package app.poll3

import nl.teltetro.data.poll.PollAnswer

/**
 * The poll of one channel as PollHelper builds it from a socket frame and the answer saved on this
 * device; the Poll composable draws it.
 */
data class PollState(
    val id: Long,
    val title: String,
    val content: String,
    val status: Status,
    val constImageUrl: String?,
    val resultText: String?,
    val isPublic: Boolean,
    val answers: List<AnswerItem>,
    val authenticationRequired: Boolean,
    val votedAnswerId: Long,
) {
    enum class Status { VOTING, VOTED, RESULTS, HIDDEN }

    data class AnswerItem(
        val answer: PollAnswer,
        val optionState: PollOptionState,
        val isBarVisible: Boolean,
    ) {
        val state get() = optionState
        val isSelected get() = isBarVisible
    }

    val imageUrl get() = constImageUrl
    val description get() = content
    val footerText get() = resultText
    val showFooter get() = resultText != null
    val options get() = answers
    /** Votes are taken while the poll is open, whether or not this device voted. */
    val isActive get() = status == Status.VOTING || status == Status.VOTED
    val winnerName get() = answers.firstOrNull { it.optionState == PollOptionState.WON }?.answer?.body
    /** The answer this device voted for is the one that won. */
    val hasWon get() = answers.any { it.optionState == PollOptionState.WON && it.answer.id == votedAnswerId }
}

/**
 * How one answer of a poll is marked: plain, the answer this device voted for, or the winner.
 */
enum class PollOptionState { DEFAULT, VOTED_FOR, WON }
