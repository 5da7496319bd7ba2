/*
 * Builds a ClipDetailsViewModel from a Clip supplied by the caller and three dependencies resolved
 * from the scope.
 */
package app.di

import app.channels.ClipDetailsViewModel
import nl.teltetro.data.listen.local.Clip
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ClipViewModelFactory : (Scope, ParametersHolder) -> ClipDetailsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClipDetailsViewModel {
        // Only the first parameter is read, and it is taken as a Clip.
        val (clip: Clip) = parameters
        return ClipDetailsViewModel(
            clip, scope.get(), scope.get(), scope.get()
        )
    }
}
