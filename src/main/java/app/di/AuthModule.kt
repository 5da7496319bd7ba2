package app.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named

object AuthModule : (Module) -> Unit {
  override fun invoke(module: Module): kotlin.Unit {
    // Registered under a qualifier, so consumers must look it up with named(StringKey.AuthId).
    module.single(named(StringKey.AuthId)) {
      ConfigStringDefinition.invoke(this, it)
    }
    module.single {
      AuthStoreDefinition.invoke(this, it)
    }

    return Unit
  }
}
