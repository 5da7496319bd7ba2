package app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.u0_2
import org.koin.core.parameter.ParametersHolder
import kotlin.reflect.KClass

/**
 * Parameters holder that creates [SavedStateHandle] instances from [extras] and leaves every other lookup to the parent.
 */
class ExtrasScope(initialValues: (() -> ParametersHolder?)?, private val extras: r4.a_2) : ParametersHolder(initialValues?.invoke()?.e()?.toMutableList() ?: mutableListOf()) {
    /**
     * Requests for SavedStateHandle, at any index, are built from extras; every other type goes to the parent.
     */
    override fun <T> a(index: Int, clazz: KClass<*>): T = resolveInstance(clazz) { super.a(index, clazz) }
    override fun <T> d(clazz: KClass<*>): T = resolveInstance(clazz) { super.d(clazz) }

    /**
     * The cast holds only while callers ask for a T matching clazz.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> resolveInstance(clazz: KClass<*>, block: () -> T): T =
        when (clazz) {
            SavedStateHandle::class -> u0_2.a(extras) as T
            else -> block()
        }
}
