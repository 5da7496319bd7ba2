package app.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import data.Event

/**
 * A live data transformation which only propagates consecutive distinct items which returns true
 * when applied to the given [block]. Note that this is different from the built-in [distinctUntilChanged]
 * which uses object equality to determine distinctness.
 */
fun <T> LiveData<T>.distinctUntilChangedBy(block: (old: T, new: T) -> Boolean): LiveData<T> {
    return MediatorLiveData<T> ().apply {
        addSource(this@distinctUntilChangedBy, object : Observer<T> {
            private var isFirst = true

            override fun onChanged(currentValue: T) {
                val previousValue = value
                // The first value always passes, even null. Later, null after null is dropped,
                // null to non-null passes, and block decides whenever the previous value is
                // non-null.
                if (isFirst || previousValue == null && currentValue != null ||
                    previousValue != null && block(previousValue, currentValue)) {
                    isFirst = false
                    value = currentValue
                }
            }
        })
    }
}

fun <T> LiveData<Event<T>>.observeEvents(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
    observe(lifecycleOwner, EventObserver(observer))
}
