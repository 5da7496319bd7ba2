/*
 * Sets the contract for a greetings source: fetching, observing as a Flow, finding the greeting
 * for a time, and computing trigger times.
 */
package greetings

import kotlinx.coroutines.flow.Flow

abstract class GreetingRepository {

    /**
     * Fetches first, then computes trigger times for the given list; the times returned are
     * dropped here.
     */
    open suspend fun processGreetings(greetings: List<GreetingStorageModel>) {
        fetchGreetings()
        computeTriggerTimes(greetings)
    }

    abstract fun observeGreetings() : Flow<List<GreetingStorageModel>>

    abstract suspend fun fetchGreetings()

    abstract suspend fun findCurrentGreeting(currentMillis: Long) : GreetingStorageModel?

    abstract suspend fun computeTriggerTimes(greetings: List<GreetingStorageModel>) : List<Long>

}
