/*
 * Builds the favorites2 TimelineViewModel from two dependencies that the scope resolves by
 * parameter type.
 */
package app.di

import favorites2.TimelineViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SearchViewModelFactory : (Scope, ParametersHolder) -> TimelineViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = TimelineViewModel(
        scope.get(), scope.get()
    )
}
