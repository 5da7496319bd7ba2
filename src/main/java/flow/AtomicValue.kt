package flow

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A [StateFlow] whose value can also be set directly or replaced with [compareAndSet].
 */
public interface AtomicValue<T> : StateFlow<T>, MutableSharedFlow<T> {

    override var value: T

    /**
     * Sets update only when the current value equals expect, and returns whether the swap
     * happened.
     */
    public fun compareAndSet(expect: T, update: T): Boolean
}
