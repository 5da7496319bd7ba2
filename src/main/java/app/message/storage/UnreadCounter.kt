/*
 * Holds the unread count in a StateFlow that is seeded from SharedPreferences once, at
 * construction.
 */
package app.message.storage

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

private const val KEY_UNREAD_COUNT = "key_unread_count"

/** The number of unread messages, kept across restarts. */
class UnreadCounter(private val storage: SharedPreferences) {

    private val countState = MutableStateFlow(storage.getInt(KEY_UNREAD_COUNT, 0))
    val count: StateFlow<Int> = countState.asStateFlow()

    /**
     * Memory is updated before the preference write, so collectors see the new count first.
     */
    fun setCount(count: Int) {
        countState.value = count
        storage.edit { putInt(KEY_UNREAD_COUNT, count) }
    }
}
