/*
 * Feeds one remote channel's frames into a single shared BehaviorSubject that observers reach
 * through observable(). A new observer first gets the latest frame. connect replaces any earlier
 * channel subscription, so only one is active at a time. disconnect stops the feed but leaves the
 * subject open.
 */
package mgp

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.koin.core.component.KoinComponent
import logging.AppLogger
import app.mgp.MgpRemote
import nl.teltetro.data.websocket.MgpResponseFrame

class MgpConnection(
    private val mgpRepository: MgpRemote
) : KoinComponent {

    /**
     * Starts already disposed, so the dispose() in subscribeChannel and a disconnect before any
     * connect do nothing.
     */
    private var subscription: Disposable = Disposable.disposed()
    private val frameSubject = BehaviorSubject.create<MgpResponseFrame>()

    fun connect(channelId: String) {
        subscribeChannel(channelId)
    }

    fun observable(): BehaviorSubject<MgpResponseFrame> {
        return frameSubject
    }

    private fun subscribeChannel(channelId: String) {
        subscription.dispose()
        subscription = mgpRepository.observeChannel(channelId)
            .subscribe({ frame ->
                frameSubject.onNext(frame)
            }, { throwable ->
                // Forwarding the error terminates the frame stream for all observers
                AppLogger.error(throwable, "MgpLog Error, disabling...")
                frameSubject.onError(throwable)
            })
    }

    fun disconnect() {
        subscription.dispose()
    }
}
