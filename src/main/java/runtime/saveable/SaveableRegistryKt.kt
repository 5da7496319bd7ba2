package runtime.saveable

import p0.ProvidableCompositionLocal
import p0.staticCompositionLocalOf

/**
 * Static local defaulting to null, so reads outside any provider get null.
 */
val registryProvider: ProvidableCompositionLocal<VideoViewState?> = staticCompositionLocalOf { null }
fun createRegistry(
    restored: Map<String, List<Any>?>?,
    canBeSaved: (Any) -> Boolean
): VideoViewState {
    return SaveableRegistryImpl(restored, canBeSaved)
}
