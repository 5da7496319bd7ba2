package runtime.saveable

/**
 * A fun interface, so a plain lambda can act as the scope.
 */
fun interface SaverScope {
    /**
     * Returns true if [value] can be stored.
     */
    fun canBeSaved(value: Any): Boolean
}
