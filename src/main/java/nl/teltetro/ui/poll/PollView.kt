/*
 * Shows a live poll inside a vertical layout: while attached to a window it listens to poll frames
 * from the repository, turns each into a PollData and rebinds only when that value changes. The
 * answer the user voted for and the winning answer are kept in companion fields shared by every
 * instance. resolveState writes them while a frame is mapped, before pollData is assigned, so
 * bindPoll and the answer rows read ids that are already current. Answer rows are rebuilt when the
 * previous state was HIDDEN and updated in place otherwise, which is why lastState is written only
 * after the state-specific show step.
 */
package nl.teltetro.ui.poll

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import app.extensions.layoutInflater
import coil.load
import app.poll.PollRepository
import app.poll.PollState
import app.poll2.PollAnswerView
import app.poll2.PollData
import app.poll2.PollViewState
import app.poll2.PollViewState.HIDDEN
import app.poll2.PollViewState.RESULTS
import app.poll2.PollViewState.VOTED
import app.poll2.PollViewState.VOTING
import app.poll2.ViewState
import app.poll2.ViewState.VOTED_FOR
import app.poll2.ViewState.WON
import app.session.UserRepository
import app.ui.binding.PollViewBinding
import be.joefm.app.R
import com.google.android.material.imageview.ShapeableImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import nl.teltetro.data.poll.PollItemResponse
import nl.teltetro.data.websocket.PollResponseFrame
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class PollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), KoinComponent {
    // Shared by all poll views: the answer the user voted for and the winning answer
    companion object{
        /**
         * -1 means no answer; because these sit in the companion, every PollView reads and
         * overwrites the same two values.
         */
        var votedAnswerId = -1L

        var wonAnswerId = -1L
    }

    private val pollRepositoryLazy: Lazy<PollRepository> = inject()
    private val pollRepository: PollRepository by pollRepositoryLazy

    private val userRepositoryLazy: Lazy<UserRepository> = inject()
    private val userRepository: UserRepository by userRepositoryLazy

    /**
     * Both handles start already disposed, so onDetachedFromWindow can dispose them even if
     * nothing was ever subscribed.
     */
    private var subscription: Disposable = Disposables.disposed()
    private var answerSubscription: Disposable = Disposables.disposed()

    private val votedColorLazy: Lazy<Int> = lazy {
        ContextCompat.getColor(context, R.color.qPollVotedColor)
    }
    private val votedColor: Int by votedColorLazy

    private val wonColorLazy: Lazy<Int> = lazy {
        ContextCompat.getColor(context, R.color.qGreenLight)
    }
    private val wonColor: Int by wonColorLazy

    private val answerViews = mutableListOf<PollAnswerView>()
    private var lastState = HIDDEN

    private val binding: PollViewBinding = PollViewBinding.inflate(layoutInflater(), this)

    /**
     * The setter runs bindPoll only when the new value is not equal to the current one, so a
     * repeated frame does not redraw; the initial value does not go through the setter.
     */
    private var pollData: PollData = PollData(pollId = 0L, viewState = HIDDEN)
        set(value) {
            if (field != value) {
                field = value
                bindPoll()
            }
        }

    var onLogin: () -> Unit = {}

    init {
        orientation = VERTICAL
        // Needed because the pollData initializer does not call its setter, so without this the
        // view would start with every section visible.
        bindPoll()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // map runs after observeOn, so resolveState, and with it the companion ids, is updated on
        // the main thread; after an error the stream ends and the poll stays hidden until the view
        // is attached again.
        subscription = pollRepository.subscribeToPoll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { toPollData(it) }
            .subscribe(
                { pollData = it },
                {
                    Timber.e(it, "Poll error, hiding...")
                    pollData = PollData(pollId = 0L, viewState = HIDDEN)
                }
            )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        subscription.dispose()
        answerSubscription.dispose()
    }

    /**
     * Nullable flags are compared with true, so a missing authenticationRequired or isPublic
     * counts as false, and missing answers become an empty list.
     */
    internal fun toPollData(it: PollResponseFrame): PollData = PollData(
        pollId = it.poll.id,
        isAuthenticationMandatory = it.poll.authenticationRequired == true,
        isPublic = it.poll.isPublic == true,
        viewState = resolveState(it.poll),
        title = it.poll.title,
        description = it.poll.content,
        headerImage = it.poll.resolvedImageUrl,
        completedText = it.poll.completedText,
        finishedText = it.poll.finishedText,
        answers = it.poll.answers ?: listOf()
    )

    private fun bindPoll() {
        binding.headerImage.isGone = pollData.viewState == HIDDEN
        binding.title.isGone = pollData.viewState == HIDDEN
        binding.description.isGone = pollData.viewState == HIDDEN || pollData.description.isNullOrEmpty()
        binding.bottomDivider.isGone = pollData.viewState == HIDDEN
        binding.answersContainer.isGone = pollData.viewState == HIDDEN
        // The footer stays hidden while voting; it only carries the completed, won or finished
        // text.
        binding.footerContainer.isGone = pollData.viewState == HIDDEN || pollData.viewState == VOTING

        binding.headerImage.load(pollData.headerImage) {
            placeholder(R.drawable.poll_header_image)
            fallback(R.drawable.poll_header_image)
            // Hardware bitmaps are turned off when the header is a ShapeableImageView.
            allowHardware(binding.headerImage !is ShapeableImageView)
        }
        binding.title.text = pollData.title
        binding.description.text = pollData.description

        when (pollData.viewState) {
            HIDDEN -> showHidden()
            VOTING -> showVoting()
            VOTED -> showVoted()
            RESULTS -> showResults()
        }
        // Set after the show step so that refreshAnswers, during that step, still sees the state
        // that was shown before.
        lastState = pollData.viewState
    }

    private fun showHidden() {}

    private fun showVoting() {
        binding.footerContainer.visibility = GONE
        binding.answersContainer.visibility = VISIBLE
        refreshAnswers()
    }

    private fun showVoted() {
        binding.footerContainer.visibility = VISIBLE
        binding.footerIcon.setColorFilter(votedColor)
        binding.footerText.setTextColor(votedColor)
        binding.footerText.text = pollData.completedText
        refreshAnswers()
    }

    private fun showResults() {
        binding.footerContainer.visibility = VISIBLE
        if (pollData.isPublic) {
            binding.footerIcon.setColorFilter(wonColor)
            binding.footerText.setTextColor(wonColor)
            refreshAnswers()

            // Keeps the body of the last row in WON state; with no winner, or a winner without a
            // body, that value is passed to poll_won_text.
            var answer: String? = ""
            answerViews.forEach {
                if (it.viewState == WON) {
                    answer = it.answer?.body
                }
            }
            binding.footerText.text = context.getString(R.string.poll_won_text, answer)
        } else {
            binding.footerText.text = pollData.finishedText
            refreshAnswers()
        }
    }

    fun resolveState(poll: PollItemResponse): PollViewState {
        // Reset on every frame so a winner from an earlier RESULTS frame does not carry over.
        wonAnswerId = -1
        votedAnswerId = pollRepository.getSavedAnswer(poll.id)
        val userHasVoted = votedAnswerId != -1L

        return when (poll.state) {
            PollState.VOTING -> if (userHasVoted) VOTED else VOTING
            PollState.RESULTS -> {
                // With answers at 30 and 70 percent the id of the 70 percent answer wins; on a tie
                // the earlier answer in the list wins, because the sort keeps equal items in
                // order.
                wonAnswerId = poll.answers?.sortedByDescending { it.percentageScaled }?.firstOrNull()?.id ?: -1L
                RESULTS
            }
            PollState.HIDDEN -> HIDDEN
        }
    }

    private fun refreshAnswers() {
        // Rows are rebuilt only when leaving HIDDEN; otherwise the existing rows are matched to
        // the answers by position.
        if (lastState == HIDDEN) {
            binding.answersContainer.removeAllViews()
            answerViews.clear()
            pollData.answers.forEach { answer ->
                val answerView = PollAnswerView(context)
                answerView.isPublic = pollData.isPublic
                answerView.answer = answer
                answerView.onClickListener = ::vote
                answerView.viewState = getAnswerViewState(answer.id)

                binding.answersContainer.addView(answerView)
                answerViews += answerView
            }
        } else {
            answerViews.forEachIndexed { i, view ->
                val answer = pollData.answers.getOrNull(i) ?: return
                view.answer = answer
                view.viewState = getAnswerViewState(answer.id)
            }
        }
    }

    fun getAnswerViewState(answerId: Long?): ViewState {
        return when {
            // A voted answer that also won shows as WON, not VOTED_FOR.
            answerId != null && answerId == wonAnswerId -> WON
            answerId != null && answerId == votedAnswerId -> VOTED_FOR
            else -> ViewState.DEFAULT
        }
    }

    fun vote(answerId: Long?) {
        val viewState = pollData.viewState
        // Once a vote is recorded, a signed-out user cannot change it.
        if (viewState == VOTED && !userRepository.isSignedIn()) {
            return
        }

        if (pollData.viewState == VOTING || pollData.viewState == VOTED) {
            if (pollData.isAuthenticationMandatory && !userRepository.isSignedIn()) {
                onLogin()
            } else if (answerId != null && answerId != votedAnswerId) {
                answerSubscription = pollRepository
                    .submitAnswer(pollId = pollData.pollId, answerId = answerId)
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe()
                // The vote is recorded locally right away, before the server call finishes.
                votedAnswerId = answerId
                refreshAnswers()
                // When the poll was already VOTED this copy equals the current value and bindPoll
                // does not run, so the refreshAnswers call above is what updates the rows.
                pollData = pollData.copy(viewState = VOTED)
            }
        }
    }
}
