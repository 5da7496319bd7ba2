/*
 * Builds a UserDataWiper for Koin from six repositories resolved in the same scope.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import user.UserDataWiper

object DataSourceBundleFactory : Function2<Scope, ParametersHolder, UserDataWiper> {
    override fun invoke(scope: Scope, holder: ParametersHolder): UserDataWiper {
        // Each repository is wrapped in lazy, so it is looked up in the scope only when the wiper
        // first reads it, not when the wiper is built.
        return UserDataWiper(
            userRepository = lazy{ scope.get() },
            messagesRepository = lazy { scope.get() },
            commentsRepository = lazy{ scope.get() },
            favoriteRepository = lazy{ scope.get() },
            ratingRepository = lazy{ scope.get() },
            offerRepository = lazy{ scope.get() },
        )
    }
}
