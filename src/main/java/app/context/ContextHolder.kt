package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the current context and notifies registered listeners when a context is set.
 */
class ContextHolder {

    // Holds the current context, marked as volatile to ensure visibility if accessed across threads.
    @Volatile
    private var context: Context? = null

    // A thread-safe set holding listeners to be notified of context changes.
    private val listeners = CopyOnWriteArraySet<ContextListener>()

    /**
     * Adds a listener to be notified when the context changes.
     * If the current context is not null, immediately notifies the listener.
     *
     * @param listener The listener to be added.
     */
    @Synchronized
    fun addListener(listener: ContextListener) {
        // A listener added after setContext still gets the current context at once; one added
        // while it is null waits for the next setContext.
        context?.let { listener.onContextChanged(it) }
        listeners += listener
    }

    /**
     * Clears the current context by setting it to null.
     */
    fun clearContext() {
        // Listeners are not notified, so they keep the last context they received.
        context = null
    }

    /**
     * Sets the current context and notifies all registered listeners of the change.
     *
     * @param context The new Context to be set.
     */
    @Synchronized
    fun setContext(context: Context) {
        this.context = context
        // Iteration runs over a snapshot, so listeners may add or remove listeners from inside
        // onContextChanged.
        listeners.forEach { it.onContextChanged(context) }
    }

    /**
     * Returns the current context.
     *
     * @return The current Context, or null if it has not been set or has been cleared.
     */
    fun getContext(): Context? {
        return context
    }

    /**
     * Removes a listener from the set of listeners.
     *
     * @param listener The listener to be removed.
     */
    fun removeListener(listener: ContextListener) {
        listeners -= listener
    }
}
