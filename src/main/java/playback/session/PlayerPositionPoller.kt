package playback.session

import config.PollConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Helper class to poll player position at regular intervals.
 */
class PlayerPositionPoller(
    private val scope: CoroutineScope,
    private val config: PollConfig
) {
    private var pollJob: Job? = null
    var onPoll: () -> Unit = {}

    /**
     * Starts polling position at the configured interval.
     * Cancels any existing poll job before starting a new one.
     */
    fun poll() {
        // Cancelling first keeps at most one loop running; a restart drops the pending wait.
        pollJob?.cancel()
        pollJob = scope.launch {
            while (true) {
                // The first onPoll fires one interval after start, e.g. at 500 ms with a 500 ms
                // interval; the loop ends only on cancel.
                delay(config.pollIntervalMs)
                onPoll()
            }
        }
    }

    /**
     * Enables or disables position polling.
     * 
     * @param enabled If true, starts polling; if false, stops polling.
     */
    fun setPollingEnabled(enabled: Boolean) {
        val isActive = pollJob?.isActive == true
        if(enabled){
            // An active loop is left running, so its timing is not reset.
            if (!isActive){
                poll()
            }
        } else {
            pollJob?.cancel()
        }
    }
}
