package app.extensions

import kotlinx.coroutines.CancellationException
import logging.AppLogger

/**
 * Runs [block] and gives its result, or its failure logged under [errorMessage]; cancellation is
 * passed on.
 */
suspend fun <T> suspendRunCatching(errorMessage: String, block: suspend () -> T): Result<T> =
    try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        AppLogger.error(e, errorMessage)
        Result.failure(e)
    }

/** [suspendRunCatching] with the error message as receiver. */
@JvmName("suspendRunCatchingWithMessage")
suspend fun <T> String.suspendRunCatching(block: suspend () -> T): Result<T> = suspendRunCatching(this, block)
