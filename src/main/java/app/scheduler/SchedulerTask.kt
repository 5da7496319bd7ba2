/*
 * Wraps a Runnable as a scheduler task with its submission time and task context. run executes the
 * block and calls taskContext.afterTask afterwards, even when the block throws.
 */
package app.scheduler


class SchedulerTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext,
) : OfferInfo(submissionTime, taskContext) {

    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.afterTask()
        }
    }

    override fun toString(): String {
        return "Task[" + block::class.java.simpleName + '@' + Integer.toHexString(System.identityHashCode(block)) + ", " + submissionTime + ", " + taskContext + ']'
    }
}
