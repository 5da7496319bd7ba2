/*
 * Builds a PodcastDetailsViewModel from an Int passed at request time and four dependencies
 * resolved from the scope.
 */
package app.di

import app.channels.PodcastDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ClipListViewModelFactory : (Scope, ParametersHolder) -> PodcastDetailsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PodcastDetailsViewModel {
        // The declared Int type sets how the first parameter is read.
        val (number: Int) = parameters
        return PodcastDetailsViewModel(
            number, scope.get(), scope.get(), scope.get(), scope.get()
        )
    }
}
