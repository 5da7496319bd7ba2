/*
 * Builds a CommentsViewModel2 for Koin, resolving its one constructor argument from the scope by
 * type.
 */
package app.di

import app.comments.ui.CommentsViewModel2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LoginViewModelFactory : (Scope, ParametersHolder) -> CommentsViewModel2 {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = CommentsViewModel2(
        scope.get()
    )
}
