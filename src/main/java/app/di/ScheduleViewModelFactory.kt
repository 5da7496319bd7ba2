/*
 * Builds the app.search TimelineViewModel from two dependencies that the scope resolves by
 * parameter type.
 */
package app.di

import app.search.TimelineViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleViewModelFactory : (Scope, ParametersHolder) -> TimelineViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = TimelineViewModel(
        scope.get(), scope.get()
    )
}
