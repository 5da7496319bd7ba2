/*
 * Builds a TrackRatingViewModel for Koin, resolving its one constructor argument from the scope by
 * type.
 */
package app.di

import trackdetail.TrackRatingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FeedViewModelFactory : (Scope, ParametersHolder) -> TrackRatingViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = TrackRatingViewModel(
        scope.get()
    )
}
