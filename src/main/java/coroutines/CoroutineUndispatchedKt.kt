/*
 * Starts suspend blocks directly on the calling thread, without dispatching, by using
 * kotlinx.coroutines internals; the suppressions allow access to those internals.
 * startCoroutineUndispatched runs a block with its completion's thread context installed and
 * passes the result or exception to that completion. The two ScopeCoroutine helpers run a block
 * with the scope coroutine as its continuation. They turn the outcome into a plain value, a thrown
 * exception, or COROUTINE_SUSPENDED when the scope must finish later. The checked variant does not
 * rethrow a timeout raised by its own coroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // The completion returned by the debug probe receives the result, so coroutine debugging can
    // track this start.
    val actualCompletion = probeCoroutineCreated(completion)
    runSafelyUndispatched(actualCompletion) {
        val context = completion.context
        // Thread context elements are installed only for the synchronous part of the block and are
        // restored in finally, even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }
}

/**
 * An exception thrown synchronously by the block is sent to the completion as a failure and is not
 * rethrown to the caller.
 */
private inline fun <T> runSafelyUndispatched(completion: Continuation<T>, block: () -> Any?) {
    val result = try {
        block()
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the completion by itself later
    if (result != COROUTINE_SUSPENDED) @Suppress("UNCHECKED_CAST") completion.resumeWith(
        Result.success(result as T)
    )
}

internal fun <T, R> ScopeCoroutine<in T>.undispatchedCall(receiver: R, block: suspend R.() -> T): Any? {
    // We start coroutine directly in our thread
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return if (result == COROUTINE_SUSPENDED) {
        COROUTINE_SUSPENDED
    } else {
        // If child coroutines are still running, the scope completes later, so the caller is told
        // the call suspended.
        when (val state = makeCompletingOnce(result)) {
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            else -> {
                when (state) {
                    is CompletedExceptionally -> throw state.cause
                    else -> state.unboxState() // otherwise -- return as is (normally, the value)
                }
            }
        }
    }
}

internal fun <T, R> ScopeCoroutine<in T>.undispatchedCallChecked(receiver: R, block: suspend R.() -> T): Any? {
    // We start coroutine directly in our thread
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return if (result == COROUTINE_SUSPENDED) {
        COROUTINE_SUSPENDED
    } else {
        when (val state = makeCompletingOnce(result)) {
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> {
                val cause = state.cause
                // A timeout raised by this very coroutine is not rethrown
                if (cause !is TimeoutCancellationException || cause.coroutine !== this) {
                    throw cause
                }
                // Example: if the block returned 42 but the state is this coroutine's own timeout,
                // 42 is returned. If the block had failed, its own exception is thrown instead.
                if (result is CompletedExceptionally) {
                    throw result.cause
                }
                result
            }
            else -> state.unboxState() // otherwise -- return as is (normally, the value)
        }
    }
}
