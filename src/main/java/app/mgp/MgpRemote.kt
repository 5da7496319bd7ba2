/*
 * Wraps a REST client and a socket subscription manager: castVote hands straight to the API, while
 * observeChannel joins a channel's change stream decoded as MgpResponseFrame.
 */
package app.mgp

import app.network.ContentApi
import app.websocket.subscription.SubscriptionManager
import nl.teltetro.data.websocket.MgpResponseFrame
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Flowable

class MgpRemote(
    private val api: ContentApi,
    private val socket: SubscriptionManager,
) {
    /**
     * Casts a vote for songId through castMgpVote.
     */
    fun castVote(songId: Long) = api.castMgpVote(songId)

    /**
     * Subscription work runs on the RxJava io scheduler rather than the caller's thread.
     */
    fun observeChannel(channelId: String): Flowable<MgpResponseFrame> =
        socket
            .join(SubscriptionManager.joinMgpChange(channelId), MgpResponseFrame::class.java)
            .subscribeOn(Schedulers.io())
}
