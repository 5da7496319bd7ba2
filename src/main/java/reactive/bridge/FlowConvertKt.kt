package reactive.bridge

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asPublisher

/**
 * Converts this [ObservableSource] into a [Flow]; the subscription is disposed
 * when the flow collection ends.
 */
public fun <T : Any> ObservableSource<T>.asFlow(): Flow<T> = channelFlow {
    // Holds the upstream Disposable. It is swapped for a disposed marker once collection ends.
    val reference = AtomicReference<Disposable>()
    val observer = object : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            // A subscription arriving after the flow closed finds the marker already set and is
            // disposed at once. A second onSubscribe is handled the same way.
            if (!reference.compareAndSet(null, d)) {
                d.dispose()
            }
        }

        override fun onNext(t: T) {
            try {
                // Blocks the Rx thread until the channel has room, which gives backpressure. If
                // the thread is interrupted, the item is dropped.
                trySendBlocking(t)
            } catch (e: InterruptedException) {
            }
        }

        override fun onError(e: Throwable) {
            close(e)
        }

        override fun onComplete() {
            close()
        }
    }
    subscribe(observer)
    awaitClose {
        // After this swap, any later onSubscribe fails the compareAndSet and disposes itself.
        reference.getAndSet(Disposables.disposed())?.dispose()
    }
}

/**
 * Converts this flow into a [Flowable] through a reactive streams publisher
 * that collects the flow in [context].
 */
public fun <T : Any> Flow<T>.asFlowable(context: CoroutineContext = EmptyCoroutineContext): Flowable<T> =
    Flowable.fromPublisher(asPublisher(context))


/**
 * Converts a flow into an observable. The flow is collected in [context]
 * for each subscriber.
 */
public fun <T : Any> Flow<T>.asObservable(context: CoroutineContext = EmptyCoroutineContext): Observable<T> {
    return Observable.create { emitter ->
        collectToEmitter(context, emitter)
    }
}

/** Implementation for an Observable<T> for a Flow<T> */
private fun <T : Any> Flow<T>.collectToEmitter(context: CoroutineContext, emitter: ObservableEmitter<T>) {
    // Unconfined runs collection on the subscribing thread until its first suspension. ATOMIC
    // makes the coroutine start even if it is cancelled first, so the emitter is always signalled.
    val job = GlobalScope.launch(Dispatchers.Unconfined + context, start = CoroutineStart.ATOMIC) {
        try {
            collect(emitter::onNext)
            emitter.onComplete()
        } catch (e: Throwable) {
            // Cancellation, for example from disposal, ends the observable normally instead of as
            // an error.
            if (e is CancellationException) emitter.onComplete()
            else {
                // tryOnError returns false when the emitter is already disposed. The error then
                // goes to RxJavaPlugins, or to the context's handler.
                if (!emitter.tryOnError(e)) {
                    handleUncaught(e, coroutineContext)
                }
            }
        }
    }

    // Disposing the subscription cancels the collecting job.
    emitter.setCancellable(JobDisposable(job))
}
