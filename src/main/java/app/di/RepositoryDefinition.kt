/*
 * Builds OfferSubscriptionRepository from ContentApi, the SubscriptionManager passed as socket,
 * and UserSessionStore, each resolved without a qualifier.
 */
package app.di

import app.network.ContentApi
import app.session.UserSessionStore
import app.websocket.subscription.SubscriptionManager
import offers.OfferSubscriptionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Unlike the other definitions here, this one is internal, so only code in the same module can
 * reference it.
 */
internal object RepositoryDefinition : (Scope, ParametersHolder) -> OfferSubscriptionRepository {
  override fun invoke(scope: Scope, params: ParametersHolder): OfferSubscriptionRepository {
    return OfferSubscriptionRepository(api = scope.get<ContentApi>(clazz = ContentApi::class,
        qualifier = null, parameters = null), socket =
        scope.get<SubscriptionManager>(clazz = SubscriptionManager::class, qualifier = null,
            parameters = null), userStore =
        scope.get<UserSessionStore>(clazz = UserSessionStore::class, qualifier = null,
            parameters = null))
  }
}
