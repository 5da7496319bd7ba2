/*
 * Builds an AvatarViewModel for Koin, resolving its one constructor argument from the scope by
 * type.
 */
package app.di

import app.imageviewer.AvatarViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccountViewModelFactory : (Scope, ParametersHolder) -> AvatarViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = AvatarViewModel(
        scope.get()
    )
}
