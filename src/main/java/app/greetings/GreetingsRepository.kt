/*
 * Exposes a stream of the current greeting, or null when none applies.
 */
package app.greetings

import greetings.GreetingStorageModel
import kotlinx.coroutines.flow.Flow

interface GreetingsRepository {

    fun observeGreeting(): Flow<GreetingStorageModel?>
}
