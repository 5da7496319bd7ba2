package flags

import flow.m0_2
import flow.o0_2
import flow.y_2

class FlagStoreImpl : FlagStore {
    /**
     * Starts false. flow is this same state object, typed as read-only.
     */
    private val state: y_2<Boolean> = o0_2.a(false)
    override val flow: m0_2<Boolean> = state

    override fun setEnabled(enabled: Boolean) {
        state.value = enabled
    }
}
