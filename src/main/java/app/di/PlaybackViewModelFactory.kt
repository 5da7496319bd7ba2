/*
 * Builds a TimelineDetailViewModel from two dependencies that the scope resolves by their
 * parameter types.
 */
package app.di

import app.timelinedetail.TimelineDetailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PlaybackViewModelFactory : (Scope, ParametersHolder) -> TimelineDetailViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = TimelineDetailViewModel(
        scope.get(), scope.get()
    )
}
