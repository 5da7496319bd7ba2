/*
 * Bridges Play services Tasks into coroutines: await suspends until the Task finishes, then
 * returns its result, throws its exception or cancels. A task that is already complete is answered
 * without suspending; otherwise a completion listener resumes the coroutine.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T = awaitImpl(null)

suspend fun <T> Task<T>.awaitImpl(cancellationTokenSource: CancellationTokenSource?): T {
    // On this fast path a finished task is read directly, and its exception is checked before
    // cancellation.
    if (this.isComplete) {
        val e = this.exception
        return if (e == null) {
            if (this.isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                this.result
            }
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
        addOnCompleteListener(DirectExecutor, OnCompleteListener {
            val exception = it.exception
            if (exception == null) {
                if (it.isCanceled) {
                    // cancel(null) makes the awaiting call throw CancellationException.
                    cont.cancel(null)
                } else {
                    cont.resume(it.result)
                }
            } else {
                cont.resumeWithException(exception)
            }
        })
        // Cancelling the coroutine reaches back to the task only when a token source is given.
        if (cancellationTokenSource != null) {
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel()
            }
        }
    }
}
