/*
 * Turns the Scarlet socket into a PlayerStore with Scarlet.create. AnalyticsTrackerDefinition then
 * wraps that PlayerStore in SubscriptionManager.
 */
package app.di

import app.network.PlayerStore
import com.tinder.scarlet.Scarlet
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SocketServiceDefinition : (Scope, ParametersHolder) -> PlayerStore {
  override fun invoke(scope: Scope, params: ParametersHolder): PlayerStore {
    return scope.get<Scarlet>(clazz = Scarlet::class, qualifier = null, parameters = null)
        .create(PlayerStore::class.java)
  }
}
