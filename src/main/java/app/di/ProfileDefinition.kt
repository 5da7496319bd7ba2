/*
 * Builds PollRepository from ContentApi, the SubscriptionManager passed as socket, and PollStore,
 * all resolved without a qualifier.
 */
package app.di

import app.network.ContentApi
import app.poll.PollRepository
import app.poll.PollStore
import app.websocket.subscription.SubscriptionManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProfileDefinition : (Scope, ParametersHolder) -> PollRepository {
  override fun invoke(scope: Scope, params: ParametersHolder): PollRepository {
    // Resolving SubscriptionManager requires the Scarlet and PlayerStore definitions to be
    // registered as well.
    return PollRepository(api = scope.get<ContentApi>(clazz = ContentApi::class, qualifier = null,
        parameters = null), socket =
        scope.get<SubscriptionManager>(clazz = SubscriptionManager::class, qualifier = null,
            parameters = null), pollStore =
        scope.get<PollStore>(clazz = PollStore::class, qualifier = null, parameters = null))
  }
}
