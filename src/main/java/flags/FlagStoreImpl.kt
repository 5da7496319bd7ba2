package flags

import kotlinx.coroutines.flow.StateFlow
import flow.o0_2
import kotlinx.coroutines.flow.MutableStateFlow

class FlagStoreImpl : FlagStore {
    /**
     * Starts false. flow is this same state object, typed as read-only.
     */
    private val state: MutableStateFlow<Boolean> = o0_2.a(false)
    override val flow: StateFlow<Boolean> = state

    override fun setEnabled(enabled: Boolean) {
        state.value = enabled
    }
}
