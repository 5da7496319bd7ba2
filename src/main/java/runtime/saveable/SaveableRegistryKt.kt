/*
 * Supplies a composition-local slot for a registry, empty by default, and a factory that builds
 * one from restored state.
 */
package runtime.saveable

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.saveable.SaveableStateRegistry as VideoViewState
import androidx.compose.runtime.saveable.SaveableStateRegistry as SaveableRegistryImpl

val registryProvider: ProvidableCompositionLocal<VideoViewState?> = staticCompositionLocalOf { null }
fun createRegistry(
    restored: Map<String, List<Any>?>?,
    canBeSaved: (Any) -> Boolean
): VideoViewState {
    // Null lists in the restored map become empty lists, while a null map passes through
    // unchanged.
    return SaveableRegistryImpl(restored?.mapValues { it.value.orEmpty() }, canBeSaved)
}
