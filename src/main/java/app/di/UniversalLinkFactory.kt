/*
 * Builds a UniversalLinkResolver from two dependencies resolved in the Koin scope, each chosen by
 * the type of its constructor parameter.
 */
package app.di

import nl.teltetro.data.universalLink.UniversalLinkResolver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UniversalLinkFactory : Function2<Scope, ParametersHolder, UniversalLinkResolver> {
    override fun invoke(scope: Scope, holder: ParametersHolder): UniversalLinkResolver {
        return UniversalLinkResolver(
            scope.get(),
            scope.get()
        )
    }
}
