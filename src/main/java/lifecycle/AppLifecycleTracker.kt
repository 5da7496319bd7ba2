package lifecycle

/**
 * Counts the app's starts; AppStartObserver reports each time the process comes to the front.
 */
class AppLifecycleTracker private constructor() {

    var startCount: Int = 0
        private set

    fun onAppStart() {
        startCount++
    }

    companion object {
        private val instance = AppLifecycleTracker()

        @JvmStatic
        fun getInstance(): AppLifecycleTracker = instance
    }
}
