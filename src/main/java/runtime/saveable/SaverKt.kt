/*
 * Builds Saver objects from a pair of lambdas and supplies one shared saver that returns values
 * unchanged.
 */
package runtime.saveable

fun <Original, Saveable : Any> createSaver(
    save: SaverScope.(value: Original) -> Saveable?,
    restore: (value: Saveable) -> Original?
) = object : Saver<Original, Saveable> {
    override fun SaverScope.save(value: Original): Saveable? = save.invoke(this, value)

    override fun restore(value: Saveable): Original? = restore.invoke(value)
}

/**
 * Every T shares one instance; the unchecked cast relies on save and restore returning their input
 * unchanged.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> autoSaver(): Saver<T, Any> = autoSaver as Saver<T, Any>

// Saver that stores and restores values unchanged.
private val autoSaver = createSaver<Any?, Any>(
    save = { value -> value },
    restore = { it }
)
