package app.epoxy

import android.view.ViewParent
import be.joefm.app.R
import data.AuthStatus
import java.util.Objects

/**
 * The concrete [RetryModel] that Epoxy's processor would generate: the layout, the holder, setters
 * for the load status and retry callback, and equality over the status.
 */
class PagingLoaderModel : RetryModel() {
    fun key(key: CharSequence) = apply { id(key) }
    fun retryListener(listener: () -> Unit) = apply { onRetry = listener }
    fun loadStatus(status: AuthStatus?) = apply { state = status }

    override fun getDefaultLayout() = R.layout.item_paging_loader

    override fun createNewHolder(parent: ViewParent) = RetryHolder()

    override fun equals(other: Any?) = other is PagingLoaderModel && super.equals(other) && state == other.state

    override fun hashCode() = Objects.hash(super.hashCode(), state)
}
