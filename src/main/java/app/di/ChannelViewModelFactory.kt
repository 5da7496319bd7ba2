/*
 * Builds a timeline.TimelineViewModel for Koin from one dependency that the scope resolves by
 * type.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import timeline.TimelineViewModel

object ChannelViewModelFactory : (Scope, ParametersHolder) -> TimelineViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = TimelineViewModel(
        scope.get()
    )
}
