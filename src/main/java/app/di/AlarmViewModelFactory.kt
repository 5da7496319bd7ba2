/*
 * Builds a ConsentViewModel for Koin, resolving its one constructor argument from the scope by
 * type and ignoring the parameters.
 */
package app.di

import app.consent.ConsentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AlarmViewModelFactory : (Scope, ParametersHolder) -> ConsentViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = ConsentViewModel(
        scope.get()
    )
}
