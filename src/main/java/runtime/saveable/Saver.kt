package runtime.saveable

/**
 * Both directions may yield null; save runs in a SaverScope so it can check canBeSaved.
 */
interface Saver<Original, Saveable : Any> {
    /**
     * Converts the passed value to a value saveable with a given [SaverScope].
     * @param value The value to convert.
     * @return The saved representation of [value].
     */
    fun SaverScope.save(value: Original): Saveable?

    /**
     * Restores the value from the saved state.
     * @param value The non-null saved state to restore from.
     * @return The value created from [value].
     */
    fun restore(value: Saveable): Original?
}
