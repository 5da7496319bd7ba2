package app.extensions

import kotlinx.coroutines.CancellationException
import logging.AppLogger

/** Runs [block] and wraps its outcome; a failure is logged with [errorMessage], a cancellation passes through. */
suspend fun <T> suspendRunCatching(errorMessage: String, block: suspend () -> T): Result<T> =
    try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLogger.error(e, errorMessage)
        Result.failure(e)
    }

/** [suspendRunCatching] with the error message as receiver. */
@JvmName("suspendRunCatchingWithMessage")
suspend fun <T> String.suspendRunCatching(block: suspend () -> T): Result<T> = suspendRunCatching(this, block)
