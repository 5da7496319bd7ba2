package app.foreground

import kotlinx.coroutines.flow.Flow

/**
 * The setter writes one boolean flag, and the two flows expose it as marker events.
 */
interface ForegroundStateTracker {
    /**
     * Updates the current foreground state
     */
    fun setForegroundState(value: Boolean)

    /**
     * Flow that emits [Foreground] whenever the foreground state is false
     */
    val foregroundStates: Flow<Foreground>

    /**
     * Flow that emits [Background] whenever the foreground state is true
     */
    val backgroundStates: Flow<Background>
}
