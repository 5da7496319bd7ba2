/*
 * Builds a TimelineRepository from the api and consent repository bound in the Koin scope; both
 * are resolved at once, when the repository is built.
 */
package app.di

import app.timeline3.TimelineRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ServiceBundleFactory : Function2<Scope, ParametersHolder, TimelineRepository> {
    override fun invoke(scope: Scope, holder: ParametersHolder): TimelineRepository {
        return TimelineRepository(
            api = scope.get(),
            consentRepository = scope.get()
        )
    }
}
