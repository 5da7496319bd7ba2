/*
 * Exposes a single boolean flag as a StateFlow, with a setter.
 */
package flags

import kotlinx.coroutines.flow.StateFlow

interface FlagStore {
    fun setEnabled(enabled: Boolean)
    val flow: StateFlow<Boolean>
}
