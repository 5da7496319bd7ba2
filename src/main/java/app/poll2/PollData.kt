/*
 * Immutable snapshot of one poll: id, access flags, view state, display texts and answers, with
 * optional fields defaulting to null or empty.
 */
package app.poll2

import nl.teltetro.data.poll.PollAnswer

data class PollData(
    val pollId: Long,
    val isAuthenticationMandatory: Boolean = false,
    val isPublic: Boolean = false,
    val viewState: PollViewState,
    val title: String? = null,
    val description: String? = null,
    val headerImage: String? = null,
    val completedText: String? = null,
    val finishedText: String? = null,
    val answers: List<PollAnswer> = emptyList()
)
