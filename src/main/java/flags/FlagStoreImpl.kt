/*
 * Holds the flag in a MutableStateFlow that starts false and is exposed read-only. Setting an
 * equal value emits nothing.
 */
package flags

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

class FlagStoreImpl : FlagStore {
    private val state: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val flow: StateFlow<Boolean> = state

    override fun setEnabled(enabled: Boolean) {
        state.value = enabled
    }
}
