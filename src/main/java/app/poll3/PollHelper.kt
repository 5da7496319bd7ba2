/*
 * Turns a channel's poll stream into one observable PollState and handles the user's votes on it.
 * observePoll maps each frame through toPollState and publishes the result to pollState.
 * toPollState merges the frame with the repository's saved answer to pick the status, result text,
 * winning option and each option's state. vote reads the same state, updates it at once and then
 * submits the answer in the background. Only the latest submission is kept, and dispose cancels
 * it. pollEvents emits when a vote needs sign-in first.
 */
package app.poll3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.poll.PollState as PollItemState
import app.poll.PollRepository
import app.session.UserRepository
import logging.AppLogger
import data.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import nl.teltetro.data.poll.PollItemResponse
import nl.teltetro.data.websocket.PollResponseFrame
import kotlinx.coroutines.rx2.asFlow
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposables

class PollHelper (
    private val pollRepository: PollRepository,
    private val userRepository: UserRepository
) {
    /**
     * Null means there is no poll to show. It is null at first, when the stream starts and after a
     * stream error. vote ignores calls while it is null.
     */
    private val _pollState = MutableStateFlow<PollState?>(null)
    val pollState: StateFlow<PollState?>
        get() = _pollState

    /**
     * Starts out already disposed, so the first vote can dispose it without a null check. It only
     * ever holds the latest answer submission.
     */
    private var pollSubscription = Disposables.disposed()

    /**
     * Each prompt is wrapped in Event so observers can handle it once. Only true is ever posted.
     */
    private val _pollEvents = MutableLiveData<Event<Boolean>>()
    val pollEvents: LiveData<Event<Boolean>>
        get() = _pollEvents


    fun vote(answerId: Long?) {
        // can be null in case polls hasn't been set up yet
        val pollState = pollState.value ?: return
        // A signed-out user cannot change a vote they already cast. This check runs before the
        // sign-in prompt below, so no event is posted in that case.
        if (pollState.status == PollState.Status.VOTED && !userRepository.isSignedIn()) {
            return
        }

        if (pollState.status == PollState.Status.VOTING || pollState.status == PollState.Status.VOTED) {
            if (pollState.authenticationRequired && !userRepository.isSignedIn()) {
                // authentication is required in order to vote but we're not logged in
                _pollEvents.value = Event(true)
                return
            }

            // Voting again for the same answer does nothing, so repeated taps never resubmit.
            if (answerId == null || answerId == pollState.votedAnswerId) {
                return
            }

            // The local state is changed before the request so the UI shows the vote at once. The
            // answer list is rebuilt from the snapshot read at the top of the method.
            _pollState.update { state ->
                state?.copy(
                    status = PollState.Status.VOTED,
                    votedAnswerId = answerId,
                    answers = pollState.answers.map { answer ->
                        val updatedState = when (answer.optionState) {
                            // if we vote again for something we had
                            // set the new answer as voted for
                            PollOptionState.DEFAULT, PollOptionState.VOTED_FOR ->
                                if (answerId == answer.answer.id) {
                                    PollOptionState.VOTED_FOR
                                } else {
                                    PollOptionState.DEFAULT
                                }
                            // do not alter state if the option is already marked
                            // as WON
                            PollOptionState.WON -> answer.optionState
                        }

                        answer.copy(
                            optionState = updatedState
                        )
                    }
                )
            }

            // Cancels any submission still in flight, so only the latest answer's request stays
            // active. A failure is only logged and the local vote is kept.
            pollSubscription.dispose()
            pollSubscription =
                pollRepository.submitAnswer(pollState.id, answerId)
                    .subscribeOn(Schedulers.io())
                    .toObservable<Unit>()
                    .subscribe({}, { e -> AppLogger.e(e, "Poll vote failed") })
        }

    }


    /**
     * Used to check if the optionState of an option should be:
     *
     * [PollOptionState.VOTED_FOR] O
     * [PollOptionState.WON] *
     * [PollOptionState.DEFAULT] O
     */
    private fun resolveAnswerState(
        answerId: Long?,
        wonAnswerId: Long,
        votedAnswerId: Long
    ) = when {
        // WON is checked before VOTED_FOR. For example, answerId 7 with wonAnswerId 7 and
        // votedAnswerId 7 gives WON.
        answerId == null -> PollOptionState.DEFAULT

        answerId == wonAnswerId -> PollOptionState.WON
        answerId == votedAnswerId -> PollOptionState.VOTED_FOR
        else -> PollOptionState.DEFAULT
    }

    private fun resolveState(
        poll: PollItemResponse,
        votedAnswerId: Long
    ): PollState.Status {
        // A saved answer of -1 counts as not voted. Only a VOTING poll turns into VOTED because of
        // it; RESULTS and HIDDEN ignore it.
        val hasVoted = votedAnswerId != -1L
        return when (poll.state) {
            PollItemState.VOTING -> {
                if (hasVoted) {
                    PollState.Status.VOTED
                } else {
                    PollState.Status.VOTING
                }
            }
            PollItemState.RESULTS -> PollState.Status.RESULTS
            PollItemState.HIDDEN -> PollState.Status.HIDDEN
        }
    }



    private fun toPollState(frame: PollResponseFrame): PollState {
        // A missing flag is treated as not requiring sign-in.
        val authenticationRequired = frame.poll.authenticationRequired ?: false
        // The saved answer is looked up again for every frame, so each new frame keeps the answer
        // the repository holds.
        val votedAnswerId = pollRepository.getSavedAnswer(frame.poll.id)
        val status = resolveState(frame.poll, votedAnswerId)
        val resultText =
            when (status) {
                PollState.Status.VOTING -> null
                PollState.Status.RESULTS -> frame.poll.finishedText
                PollState.Status.VOTED -> frame.poll.completedText
                PollState.Status.HIDDEN -> null
            }

        // The winner is the answer with the highest percentageScaled, with a missing value
        // counting as 0.0. For example, scores 0.2, null and 0.5 pick the third answer, and on a
        // tie the first highest wins. With no answers, or outside RESULTS, the result is -1 and no
        // option is marked WON.
        val wonAnswerId =
            if (status == PollState.Status.RESULTS) {
                frame.poll.answers?.maxByOrNull {
                    it.percentageScaled ?: 0.0
                }?.id ?: -1
            } else {
                -1
            }

        return PollState(
            id = frame.poll.id,
            title = frame.poll.title ?: "",
            content = frame.poll.content ?: "",
            status = status,
            constImageUrl = frame.poll.resolvedImageUrl,
            resultText = resultText,
            isPublic = frame.poll.isPublic ?: false,
            answers = frame.poll.answers?.map { answer ->
                PollState.AnswerItem(
                    answer = answer,
                    optionState =
                    resolveAnswerState(
                        answer.id, wonAnswerId, votedAnswerId
                    ),
                    isBarVisible = status == PollState.Status.RESULTS
                )
            } ?: emptyList(),
            authenticationRequired = authenticationRequired,
            votedAnswerId = votedAnswerId
        )
    }


    /**
     * Suspends while collecting, so it runs until the caller's coroutine is cancelled or the
     * stream ends. Each frame replaces pollState. An error clears the state to null and also ends
     * collection.
     */
    suspend fun observePoll(channelId: String) {
        pollRepository.subscribeToPoll(channelId)
            .map { frame -> toPollState(frame) }
            .observeOn(Schedulers.io())
            .asFlow()
            .onStart {
                _pollState.value = null
            }
            .catch { e ->
                AppLogger.e(e, "Poll error, hiding...")
                _pollState.value = null
            }
            .collect { newState -> _pollState.value = newState }
    }


    /**
     * Cancels only the pending vote submission. The poll stream from observePoll ends only when
     * its coroutine is cancelled.
     */
    fun dispose() {
        pollSubscription.dispose()
    }

    companion object
}
