/*
 * Registers six definitions on a Koin module. Four use factory, which builds a new instance on
 * each request, and two use single, which keeps one shared instance.
 */
package app.di

import org.koin.core.module.Module

object AppDataModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        with(module) {
            factory(definition = ViewModelFactory)
            factory(definition = DataSourceBundleFactory)
            single(definition = UniversalLinkFactory)
            single(definition = ContentStoreFactory)
            factory(definition = ServiceBundleFactory)
            factory(definition = ContentResolverFactory)
        }
    }
}
