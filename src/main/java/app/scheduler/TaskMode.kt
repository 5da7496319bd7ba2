package app.scheduler

/**
 * NON_BLOCKING tasks only compute; PROBABLY_BLOCKING ones may wait on I/O.
 */
enum class TaskMode {
    NON_BLOCKING,
    PROBABLY_BLOCKING;

    companion object {
        /** The scheduler's worker count: one per processor, at least two. */
        val MAX_SUPPORTED_PARALLELISM = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
    }
}

/**
 * What a task runs under; afterTask is called once the task's block has run.
 */
interface TaskContext {
    val taskMode: TaskMode

    fun afterTask()
}

/**
 * A queued task: when it was submitted and under which context.
 */
abstract class OfferInfo(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext,
) : Runnable
