/*
 * Builds the app.filter TimelineViewModel from a TimelineMode supplied by the caller and four
 * dependencies resolved from the scope.
 */
package app.di

import app.filter.TimelineViewModel
import nl.teltetro.ui.timeline.TimelineMode
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TimelineViewModelFactory : (Scope, ParametersHolder) -> TimelineViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TimelineViewModel {
        // Here the TimelineMode comes from a parameters.get() call typed as TimelineMode, not from
        // destructuring as in the other factories.
        val mode: TimelineMode = parameters.get()
        return TimelineViewModel(
            mode, scope.get(), scope.get(), scope.get(), scope.get()
        )
    }
}
