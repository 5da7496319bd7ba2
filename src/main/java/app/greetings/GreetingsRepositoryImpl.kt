/*
 * Keeps a replayed stream of the greeting whose time window contains now. The stream is refreshed
 * whenever the stored greetings change and again when the shown greeting's end time passes. A null
 * result waits a minute and then enqueues the background worker.
 */
package app.greetings

import androidx.annotation.VisibleForTesting
import androidx.work.WorkManager
import greetings.GreetingRepository
import greetings.GreetingStorageModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import nl.teltetro.notifications.worker.GreetingsWorker
import java.util.Calendar

class GreetingsRepositoryImpl(
    private val appScope: CoroutineScope,
    private val workManager: WorkManager,
    private val dao: GreetingRepository
) : GreetingsRepository {

    private var refreshJob: Job? = null

    override fun observeGreeting(): Flow<GreetingStorageModel?> {
        return greetingFlow
    }

    /**
     * Replay of 1 lets a late collector receive the last greeting at once.
     */
    private val greetingChannel = MutableSharedFlow<GreetingStorageModel?>(replay = 1)

    /**
     * Runs once per collector for each value, so the end-time refresh is only scheduled while the
     * flow is being collected; scheduleGreetingUpdate cancels the previous timer.
     */
    private val greetingFlow = greetingChannel.onEach {
        if (it != null) {
            // E.g. endTime 10:05 with now 10:00 gives a delay of 300000 ms; a past endTime gives a
            // negative delay, which delay treats as none.
            val delayUntilEndTime = it.endTime - Calendar.getInstance().timeInMillis
            scheduleGreetingUpdate(delayUntilEndTime)
        }
    }

    init {
        enqueueGreetingsWorker()
        appScope.launch {
            dao.observeGreetings().collect { refreshCurrentGreeting() }
        }
    }

    @VisibleForTesting
    suspend fun refreshCurrentGreeting() {
        val now = Calendar.getInstance().timeInMillis
        val greeting = dao.findCurrentGreeting(now)
        greetingChannel.emit(greeting)

        if (greeting == null) {
            delay(60_000)
            enqueueGreetingsWorker()
        }
    }

    @VisibleForTesting
    suspend fun scheduleGreetingUpdate(delayInMillis: Long) {
        refreshJob?.cancel()
        refreshJob = appScope.launch {
            delay(delayInMillis)
            refreshCurrentGreeting()
        }
    }

    @VisibleForTesting
    fun enqueueGreetingsWorker() {
        GreetingsWorker.Companion.enqueue(workManager)
    }
}
