/*
 * Builds a CommentsViewModel from three scope dependencies and two values supplied by the caller.
 */
package app.di

import app.comments.ui.CommentsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConfigViewModelFactory : (Scope, ParametersHolder) -> CommentsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CommentsViewModel {
        // positional parameters: a Boolean first, then an Int
        val (flag: Boolean, number: Int) = parameters
        // The constructor takes the Int before the Boolean, the reverse of the order in which they
        // are passed in the parameters.
        return CommentsViewModel(
            scope.get(), scope.get(), scope.get(), number, flag
        )
    }
}
