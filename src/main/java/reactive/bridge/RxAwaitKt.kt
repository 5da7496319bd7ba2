/*
 * Suspends a coroutine on an RxJava Completable or Single source until it signals, then resumes
 * with the value or throws the error. Each function subscribes inside suspendCancellableCoroutine
 * and registers the Disposable once the source hands it over, so cancelling the waiting coroutine
 * disposes the subscription.
 */
package reactive.bridge

import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Will suspend until complete or an exception occurs.
 */
public suspend fun CompletableSource.awaitCompletion() {
    suspendCancellableCoroutine<Unit> { cont ->
        subscribe(object : CompletableObserver {
            override fun onSubscribe(d: Disposable) {
                cont.installCancellation(d)
            }

            override fun onError(e: Throwable) {
                cont.resumeWithException(e)
            }

            override fun onComplete() {
                cont.resume(Unit)
            }
        })
    }
}

/**
 * Returns the success value; an error signal is thrown from the suspension point instead.
 */
public suspend fun <T : Any> SingleSource<T>.awaitSingle(): T {
    return suspendCancellableCoroutine { cont ->
        subscribe(object : SingleObserver<T> {
            override fun onSubscribe(d: Disposable) {
                cont.installCancellation(d)
            }

            override fun onError(e: Throwable) {
                cont.resumeWithException(e)
            }

            override fun onSuccess(t: T) {
                cont.resume(t)
            }
        })
    }
}

/** Disposes a resource when the [CancellableContinuation] is cancelled. */
private fun CancellableContinuation<*>.installCancellation(d: Disposable) {
    // If the coroutine is already cancelled when this runs, the handler is invoked right away, so
    // a late onSubscribe still disposes.
    invokeOnCancellation { d.dispose() }
}
