/*
 * Routes coroutine dispatch onto the shared global CoroutineScheduler as non-blocking tasks.
 * Normal dispatch submits with fair = false, while yields submit with fair = true.
 * limitedParallelism rejects values below one and returns this dispatcher itself once the
 * requested level reaches TaskMode.MAX_SUPPORTED_PARALLELISM.
 */
package app.scheduler

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi

object DefaultDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        CoroutineScheduler.GLOBAL.dispatch(block, TaskMode.NON_BLOCKING, fair = false)
    }

    @OptIn(InternalCoroutinesApi::class)
    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        CoroutineScheduler.GLOBAL.dispatch(block, TaskMode.NON_BLOCKING, fair = true)
    }

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
        return if (parallelism >= TaskMode.MAX_SUPPORTED_PARALLELISM) this else super.limitedParallelism(parallelism, null)
    }
}
