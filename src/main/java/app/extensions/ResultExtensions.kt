package app.extensions

/** [suspendRunCatching] with the error message as receiver. */
@JvmName("suspendRunCatchingWithMessage")
suspend fun <T> String.suspendRunCatching(block: suspend () -> T): Result<T> = suspendRunCatching(this, block)
