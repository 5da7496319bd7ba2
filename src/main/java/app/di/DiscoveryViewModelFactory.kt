/*
 * Builds a FavoriteTracksViewModel for Koin, resolving its one constructor argument from the scope
 * by type.
 */
package app.di

import favorites3.FavoriteTracksViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DiscoveryViewModelFactory : (Scope, ParametersHolder) -> FavoriteTracksViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = FavoriteTracksViewModel(
        scope.get()
    )
}
