package app.di

import app.network.PlayerStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SocketServiceDefinition : (Scope, ParametersHolder) -> PlayerStore {
  override fun invoke(scope: Scope, params: ParametersHolder): PlayerStore {
    // PlayerStore is produced from the shared socket single, not constructed directly.
    return scope.get<wl.f_2>(clazz = wl.f_2::class, qualifier = null, parameters = null)
        .d(PlayerStore::class.java)
  }
}
