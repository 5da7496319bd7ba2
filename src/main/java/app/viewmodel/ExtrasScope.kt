package app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.core.parameter.ParametersHolder
import kotlin.reflect.KClass

/**
 * Parameters holder that creates [SavedStateHandle] instances from [extras] and leaves every other lookup to the parent.
 */
class ExtrasScope(initialValues: (() -> ParametersHolder?)?, private val extras: CreationExtras) : ParametersHolder(initialValues?.invoke()?.values?.toMutableList() ?: mutableListOf()) {
    /**
     * Requests for SavedStateHandle, at any index, are built from extras; every other type goes to the parent.
     */
    override fun <T> elementAt(index: Int, clazz: KClass<*>): T = resolveInstance(clazz) { super.elementAt(index, clazz) }
    override fun <T> getOrNull(clazz: KClass<*>): T? = resolveInstance(clazz) { super.getOrNull(clazz) }

    /**
     * The cast holds only while callers ask for a T matching clazz.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> resolveInstance(clazz: KClass<*>, block: () -> T): T =
        when (clazz) {
            SavedStateHandle::class -> extras.createSavedStateHandle() as T
            else -> block()
        }
}
