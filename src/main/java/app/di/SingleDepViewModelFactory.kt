/*
 * Builds a HybridDetailViewModel for Koin, resolving its one constructor argument from the scope
 * by type.
 */
package app.di

import hybrid.HybridDetailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SingleDepViewModelFactory : (Scope, ParametersHolder) -> HybridDetailViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = HybridDetailViewModel(
        scope.get()
    )
}
