/*
 * Builds a HomeViewModel from eleven dependencies resolved from the scope, and reads no caller
 * parameters.
 */
package app.di

import home.HomeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NowPlayingViewModelFactory : (Scope, ParametersHolder) -> HomeViewModel {
    /**
     * Each get() takes its type from the constructor parameter it fills, so none of these calls
     * names a type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = HomeViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
