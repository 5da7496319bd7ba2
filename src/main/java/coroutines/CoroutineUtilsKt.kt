/*
 * Starts or resumes coroutines through their dispatcher in cancellable mode. runSafely catches an
 * exception thrown while starting and passes it to the given continuation.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

internal fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) =
    runSafely(completion) {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    }

@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithReceiver(
    receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null
) = runSafely(completion) {
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(
        Result.success(Unit)
    )
}

/**
 * Resumes this continuation with Unit through its interceptor. A failure while resuming is sent to
 * caller, not to this continuation.
 */
internal fun Continuation<Unit>.resumeCancellable(caller: Continuation<*>) =
    runSafely(caller) {
        intercepted().resumeCancellableWith(Result.success(Unit))
    }

private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        // resumeWithException throws again after resuming, so the exception still reaches the
        // caller of runSafely.
        completion.resumeWithException(e)
    }
}

/**
 * Resumes with the failure and then throws the same exception; the Nothing return type marks that
 * it never returns normally.
 */
internal fun Continuation<*>.resumeWithException(e: Throwable): Nothing {
    resumeWith(Result.failure(e))
    throw e
}
