/*
 * Keeps the foreground state in one MutableStateFlow that starts at false and derives two marker
 * flows from it: true values become Background and false values become Foreground.
 */
package app.foreground

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class ForegroundStateTrackerImpl : ForegroundStateTracker {
    /**
     * StateFlow skips values equal to the current one, so repeating the same setForegroundState
     * value emits nothing downstream.
     */
    private val foregroundStateFlow = MutableStateFlow(false)

    override fun setForegroundState(value: Boolean) {
        foregroundStateFlow.value = value
    }

    private val backgroundFlow = foregroundStateFlow
        .filter { it } // Drops every false state, including the initial one
        .map { Background }

    override val backgroundStates: Flow<Background>
        get() = backgroundFlow

    /**
     * The initial false passes this filter, so a new collector receives Foreground straight away.
     */
    private val foregroundFlow = foregroundStateFlow
        .filter { !it }
        .map { Foreground }

    override val foregroundStates: Flow<Foreground>
        get() = foregroundFlow
}
