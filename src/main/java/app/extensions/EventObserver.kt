package app.extensions

import androidx.lifecycle.Observer
import data.Event

/**
 * Hands an [Event]'s content to [onEventUnhandledContent] the first time it is seen; an event that
 * was already handled is skipped.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
