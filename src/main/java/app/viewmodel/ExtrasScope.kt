package app.viewmodel

import androidx.lifecycle.r0_2
import androidx.lifecycle.u0_2
import ny.a_2
import kotlin.reflect.KClass

/**
 * Parameters holder that creates [r0_2] instances from [extras] and leaves every other lookup to the parent.
 */
class ExtrasScope(initialValues: (() -> a_2?)?, private val extras: r4.a_2) : a_2(initialValues?.invoke()?.e()?.toMutableList() ?: mutableListOf()) {
    /**
     * Requests for r0_2, at any index, are built from extras; every other type goes to the parent.
     */
    override fun <T> a(index: Int, clazz: KClass<*>): T = resolveInstance(clazz) { super.a(index, clazz) }
    override fun <T> d(clazz: KClass<*>): T = resolveInstance(clazz) { super.d(clazz) }

    /**
     * The cast holds only while callers ask for a T matching clazz.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> resolveInstance(clazz: KClass<*>, block: () -> T): T =
        when (clazz) {
            r0_2::class -> u0_2.a(extras) as T
            else -> block()
        }
}
