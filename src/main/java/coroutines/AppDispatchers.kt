package coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the tracking SDK launches on; tests may pass others.
 */
interface AppDispatchers {
    fun io(): CoroutineDispatcher
    fun main(): CoroutineDispatcher

    companion object {
        val DEFAULT: AppDispatchers = object : AppDispatchers {
            override fun io() = Dispatchers.IO
            override fun main() = Dispatchers.Main
        }
    }
}
