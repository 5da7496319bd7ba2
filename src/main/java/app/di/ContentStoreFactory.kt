/*
 * Builds a CurrentItemTracker around a newly constructed MediaWithState on each invocation, so no
 * state is carried over from earlier calls.
 */
package app.di

import comments.CurrentItemTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import data.MediaWithState

object ContentStoreFactory : Function2<Scope, ParametersHolder, CurrentItemTracker> {
    override fun invoke(scope: Scope, holder: ParametersHolder): CurrentItemTracker {
        return CurrentItemTracker(
            MediaWithState()
        )
    }
}
