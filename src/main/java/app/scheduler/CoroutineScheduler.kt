package app.scheduler

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs dispatched blocks on a fixed pool of daemon threads, one per supported parallel task.
 */
class CoroutineScheduler(parallelism: Int, name: String) {
    private val threadCount = AtomicInteger()
    private val executor = Executors.newFixedThreadPool(parallelism) { runnable ->
        Thread(runnable, "$name-worker-${threadCount.incrementAndGet()}").apply { isDaemon = true }
    }

    /**
     * Each block is wrapped as a SchedulerTask under a context of the given mode. Fair blocks go
     * to the back of the queue like all others, since the pool has one shared queue.
     */
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(block: Runnable, mode: TaskMode, fair: Boolean) {
        val context = object : TaskContext {
            override val taskMode = mode
            override fun afterTask() = Unit
        }
        executor.execute(SchedulerTask(block, System.nanoTime(), context))
    }

    companion object {
        val GLOBAL = CoroutineScheduler(TaskMode.MAX_SUPPORTED_PARALLELISM, "DefaultDispatcher")
    }
}
