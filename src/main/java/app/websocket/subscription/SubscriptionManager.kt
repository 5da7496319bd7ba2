/*
 * Keeps a registry of authenticate and join actions keyed by opcode and hands each of them to the
 * socket again whenever a connection opens. Helpers in the companion build all actions through one
 * shared factory, so ids come from a single counter. Streams returned by authenticate and join add
 * their action on subscribe and remove it on cancel or termination.
 */
package app.websocket.subscription

import com.tinder.scarlet.WebSocket
import logging.AppLogger
import app.network.PlayerStore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import nl.teltetro.analytics.ExceptionTracker
import nl.teltetro.analytics.QExceptionsTracker
import nl.teltetro.data.websocket.AuthenticateAction
import nl.teltetro.data.websocket.JoinAction
import nl.teltetro.data.websocket.SubscribeAction
import nl.teltetro.data.websocket.UnsubscribeAction
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.core.Flowable
import websocket.SubscriptionEntity
import websocket.SubscriptionAction as SubscriptionEvent

class SubscriptionManager(private val socket: PlayerStore, private val exceptionsTracker: ExceptionTracker) {

    companion object {
        /**
         * This lazy factory is shared by every helper below, so all actions built through them
         * draw from one id counter.
         */
        val factory by lazy { ActionFactory() }

        fun authenticate(userToken: String) = factory.newAuthenticate(userToken)
        /**
         * Each call builds a new JoinAction with a fresh id, and backlog defaults to 1.
         */
        fun joinChannel(channelId: String, backlog: Int = 1) =
            factory.newJoin(SubscribeAction(station = channelId, entity = SubscriptionEntity.PLAYS, action = SubscriptionEvent.PLAY), backlog)

        fun joinDeleteComment() =
            factory.newJoin(SubscribeAction(entity = SubscriptionEntity.COMMENT, action = SubscriptionEvent.DELETE), 1)

        fun joinNewComment() =
            factory.newJoin(SubscribeAction(entity = SubscriptionEntity.COMMENT, action = SubscriptionEvent.NEW), 1)

        fun joinEmoji(backlog: Int = 1) =
            factory.newJoin(SubscribeAction(entity = SubscriptionEntity.MESSAGES, action = SubscriptionEvent.EMOJI, scope = "gigya"), backlog)

        fun joinMessage(backlog: Int = 1) =
            factory.newJoin(SubscribeAction(entity = SubscriptionEntity.MESSAGES, action = SubscriptionEvent.MESSAGE, scope = "gigya"), backlog)

        fun joinMgpChange(channelId: String) =
            factory.newJoin(
                SubscribeAction(
                    station = channelId,
                    entity = SubscriptionEntity.MGP,
                    action = SubscriptionEvent.CHANGE
                ), 1
            )

        fun joinAppButton() =
            factory.newJoin(SubscribeAction(entity = SubscriptionEntity.APP_BUTTON, action = SubscriptionEvent.UPDATE), 1)

        fun joinMemberPoll(channelId: String) =
            factory.newJoin(
                SubscribeAction(
                    station = channelId,
                    entity = SubscriptionEntity.MEMBER_POLL,
                    action = SubscriptionEvent.VOTE
                ), 1
            )

        fun joinProgram(channelId: String) =
            factory.newJoin(
                SubscribeAction(
                    station = channelId,
                    entity = SubscriptionEntity.PROGRAM,
                    action = SubscriptionEvent.CHANGE
                ), 1
            )

        fun joinScreenElements(channelId: String) =
            factory.newJoin(
                SubscribeAction(
                    station = channelId,
                    entity = SubscriptionEntity.PROGRAMMABLE_SCREEN_ELEMENTS,
                    action = SubscriptionEvent.CHANGE
                ), 1
            )
    }

    class ActionFactory {
        /**
         * Starts at 0, and getAndIncrement hands out 0, 1, 2 in turn, so the first action built
         * gets id 0. The increment is atomic, so concurrent callers never get the same value.
         */
        private val nextId = AtomicInteger()

        fun newAuthenticate(userToken: String): AuthenticateAction {
            return AuthenticateAction(id = nextId.getAndIncrement(), token = userToken)
        }

        fun newJoin(action: SubscribeAction, backlog: Int): JoinAction {
            return JoinAction(nextId.getAndIncrement(), action, backlog)
        }
    }

    /**
     * These are the actions to resend after each reconnect, keyed by opcode, so a later action
     * with the same opcode replaces the earlier one. Every access synchronizes on the map itself.
     */
    private val subscriptions = mutableMapOf<Int, Action>()
    /**
     * True only after an opened-connection event and until the next failure, other lifecycle event
     * or stream error; add and remove read it to decide whether to reach the socket now.
     */
    private var connected = AtomicBoolean(false)

    init {
        // Message events are filtered out, so only lifecycle events change the connected flag.
        socket.getPlayerState()
            .filter { it !is WebSocket.Event.OnMessageReceived }
            .subscribeBy(onError = { e ->
                exceptionsTracker.track(QExceptionsTracker.Exception.WebSocketObservingError(e))
                connected.set(false)
            }, onNext = {
                when (it) {
                    is WebSocket.Event.OnConnectionOpened<*> -> {
                        connected.set(true)
                        synchronized(subscriptions) {
                            // Each open hands every stored action to clearPlayerState, including
                            // actions added while disconnected.
                            subscriptions.entries.forEach {
                                socket.clearPlayerState(it.value)
                            }
                        }
                    }
                    is WebSocket.Event.OnConnectionFailed -> {
                        exceptionsTracker.track(QExceptionsTracker.Exception.WebSocketConnectionFailed(it.throwable))
                        connected.set(false)
                    }
                    else -> {
                        // Any other lifecycle event, such as closing or closed, counts as
                        // disconnected, and stored actions stay for the next open.
                        AppLogger.log("WebSocket inactive. Status: $it")
                        connected.set(false)
                    }
                }
            })
    }

    /**
     * The action is stored first and sent at once only when connected; otherwise the open handler
     * sends it later.
     */
    fun addSubscription(subscription: Action) {
        synchronized(subscriptions) {
            subscriptions[subscription.opcode] = subscription
            if (connected.get()) {
                socket.clearPlayerState(subscription)
            }
        }
    }

    /**
     * When connected and skipServer is false, sends one UnsubscribeAction whose ids list holds
     * just this opcode. The action is then dropped from the registry so it is not replayed.
     */
    fun removeSubscription(subscription: Action, skipServer: Boolean = false) {
        if (connected.get() && !skipServer) {
            socket.savePlayerState(UnsubscribeAction(ids = listOf(subscription.opcode)))
        }
        synchronized(subscriptions) {
            subscriptions.remove(subscription.opcode)
        }
    }

    private fun onJoinTerminated(subAction: JoinAction) {
        removeSubscription(subAction)
        FrameCodec.markPending(subAction.opcode)
    }

    private fun onJoinDisposed(subAction: JoinAction) {
        removeSubscription(subAction)
        FrameCodec.markPending(subAction.opcode)
    }

    /**
     * Authenticate removal passes skipServer = true, so no UnsubscribeAction is ever sent for it.
     */
    private fun onAuthTerminated(subAction: AuthenticateAction) = removeSubscription(subAction, true)
    private fun onAuthDisposed(subAction: AuthenticateAction) = removeSubscription(subAction, true)

    /**
     * Returns the raw stream with no filtering. Each subscriber adds the action on subscribe and
     * removes it on cancel, completion or error.
     */
    fun authenticate(subAction: AuthenticateAction): Flowable<ServerFrame> = socket.getPlaylist()
        .doOnSubscribe { addSubscription(subAction) }
        .doOnCancel { onAuthDisposed(subAction) }
        .doOnTerminate { onAuthTerminated(subAction) }

    /**
     * Only frames of responseType inside DecodedFrames whose ids contain this join's opcode pass
     * through; for example, opcode 3 keeps a frame with ids [1, 3] and drops one with [1, 2].
     */
    fun <T : ServerFrame> join(subAction: JoinAction, responseType: Class<T>): Flowable<T> = socket.getPlaylist()
        .doOnSubscribe {
            // The type is registered before addSubscription, so it is in place before the action
            // can reach clearPlayerState.
            FrameCodec.registerFrameType(subAction.opcode, responseType)
            addSubscription(subAction)
        }
        .ofType(DecodedFrames::class.java)
        .flatMap { Flowable.fromIterable(it.frames).ofType(responseType) }
        .filter { it.containsId(subAction.opcode) }
        .doOnCancel { onJoinDisposed(subAction) }
        .doOnTerminate { onJoinTerminated(subAction) }
}
