/*
 * Builds a LoginViewModel for Koin, resolving its one constructor argument from the scope by type.
 */
package app.di

import app.auth.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FavoritesViewModelFactory : (Scope, ParametersHolder) -> LoginViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = LoginViewModel(
        scope.get()
    )
}
