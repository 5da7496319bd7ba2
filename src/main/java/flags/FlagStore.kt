package flags

import flow.m0_2

interface FlagStore {
    fun setEnabled(enabled: Boolean)
    /**
     * Exposes the flag as a stream, and setEnabled replaces its value.
     */
    val flow: m0_2<Boolean>
}
