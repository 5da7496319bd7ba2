package reactive.bridge

import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

/**
 * Passes an uncaught [throwable] to [RxJavaPlugins], falling back to the
 * exception handling of [context] when that fails.
 */
@OptIn(InternalCoroutinesApi::class)
internal fun handleUncaught(throwable: Throwable, context: CoroutineContext) {
    // Cancellation is normal coroutine shutdown, not an error, so it is never reported.
    if (throwable is CancellationException) {
        return // These are ignored
    }
    try {
        RxJavaPlugins.onError(throwable)
    } catch (err2: Throwable) {
        // Attaches the plugin's own failure, so that neither exception is lost.
        throwable.addSuppressed(err2)
        handleCoroutineException(context, throwable)
    }

}
