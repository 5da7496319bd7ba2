/*
 * Lets RxJava cancel a coroutine Job by cancelling the wrapped job.
 */
package reactive.bridge

import io.reactivex.functions.Cancellable
import kotlinx.coroutines.Job

public class JobDisposable(public val job: Job) : Cancellable {
    override fun cancel() {
        job.cancel()
    }
}
