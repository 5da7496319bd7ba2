/*
 * Registers the network singletons: the SubscriptionManager, ContentApi, the qApi Retrofit, Moshi,
 * Scarlet and PlayerStore. Koin builds each one once, at its first lookup.
 */
package app.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named

object NetworkModule2 : (Module) -> Unit {
  override fun invoke(module: Module): kotlin.Unit {
    module.single {
      AnalyticsTrackerDefinition.invoke(this, it)
    }
    module.single {
      QApiDefinition.invoke(this, it)
    }
    // This name must match the qualifier QApiDefinition uses.
    module.single(named("qApi")) {
      RetrofitDefinition.invoke(this, it)
    }
    module.single {
      MoshiDefinition.invoke(this, it)
    }
    module.single {
      SocketDefinition.invoke(this, it)
    }
    module.single {
      SocketServiceDefinition.invoke(this, it)
    }

    return Unit
  }
}
