package nl.teltetro.app

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.error.DefinitionParameterException
import org.koin.core.error.NoBeanDefFoundException
import org.koin.core.error.NoParameterFoundException
import org.koin.core.parameter.parametersOf

/**
 * QApp's whole Koin graph, as its start loads it: every definition of the root scope resolves (a
 * view model with the saved state its owner hands it). Those that take their caller's parameters
 * (parametersOf) are left to their screens.
 */
@RunWith(AppRunner::class)
class KoinGraphTest {

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyLoadedDefinitionResolves() {
        bindAppServices(ApplicationProvider.getApplicationContext<Application>())
        val koin = GlobalContext.get()
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            .filter { it.scopeQualifier == koin.scopeRegistry.rootScope.scopeQualifier }
        val failures = definitions.mapNotNull { definition ->
            val error = runCatching { koin.get<Any>(definition.primaryType, definition.qualifier) }.recoverCatching { e ->
                if (generateSequence(e) { it.cause }.none { it is NoBeanDefFoundException && "SavedStateHandle" in it.message.orEmpty() }) throw e
                koin.get<Any>(definition.primaryType, definition.qualifier) { parametersOf(SavedStateHandle()) }
            }.exceptionOrNull()
            error?.takeUnless { generateSequence(it) { e -> e.cause }.any { e -> e is NoParameterFoundException || e is DefinitionParameterException } }
                ?.let { "$definition: ${generateSequence(it) { e -> e.cause }.last()}" }
        }
        assertEquals(emptyList<String>(), failures)
    }

}
