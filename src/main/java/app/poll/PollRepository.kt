/*
 * Joins a socket subscription for live poll frames, sends votes through the content API and keeps
 * each vote in PollStore. RxJava 3 sources are converted to RxJava 2 types.
 */
package app.poll

import app.network.ContentApi
import nl.teltetro.data.websocket.PollResponseFrame
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import app.websocket.subscription.SubscriptionManager

class PollRepository(
    private val api: ContentApi,
    private val socket: SubscriptionManager,
    private val pollStore: PollStore
) {
    /**
     * Returns -1 when no answer was saved for the poll.
     */
    fun getSavedAnswer(pollId: Long): Long {
        return pollStore.getSavedAnswer(pollId)
    }

    fun subscribeToPoll(channelId: String = "joe_fm"): Observable<PollResponseFrame> {
        val joinAction = SubscriptionManager.joinMemberPoll(channelId)

        return socket.join(joinAction, PollResponseFrame::class.java)
            .toObservable()
            .to(RxJavaBridge.toV2Observable())
            .subscribeOn(Schedulers.io())
    }

    /**
     * The answer is stored as soon as this is called, before the returned Completable runs, so
     * getSavedAnswer reports it even if the vote fails.
     */
    fun submitAnswer(pollId: Long, answerId: Long): Completable {
        pollStore.saveAnswer(pollId, answerId)
        return RxJavaBridge.toV2Completable(api.voteForPoll(answerId))
    }
}
