/*
 * Builds a FavoritesViewModel, resolving all six constructor arguments from the scope. Each get()
 * call takes its type from the parameter it fills.
 */
package app.di

import app.myq.FavoritesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MainViewModelFactory : (Scope, ParametersHolder) -> FavoritesViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = FavoritesViewModel(
        scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get()
    )
}
