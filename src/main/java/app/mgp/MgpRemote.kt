package app.mgp

import app.network.ContentApi
import app.websocket.subscription.SubscriptionManager
import nl.teltetro.data.websocket.MgpResponseFrame

internal class MgpRemote(
    private val api: ContentApi,
    private val socket: SubscriptionManager,
) {
    /**
     * This casts a vote for songId through castMgpVote rather than fetching anything.
     */
    fun loadSong(songId: Long) = api.castMgpVote(songId)

    /**
     * Frames on this channel are decoded as MgpResponseFrame.
     */
    fun observeChannel(channelId: String): om.f_2<MgpResponseFrame> =
        socket
            .join(SubscriptionManager.createJoinAction(channelId), MgpResponseFrame::class.java)
            .c0(on.a_2.c())
}
