/*
 * Wraps SharedPreferences for an app-wide random id, created on its first read, and a swipe-hint
 * flag exposed as a StateFlow.
 */
package app.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.UUID

private const val KEY_UNIQUE_ID = "key_app_unique_id"
private const val KEY_HAS_SEEN_FOR_MORE = "key_has_seen_swipe_for_more"

class UserPreferences(
    storage: SharedPreferences
) {

    private val preferences: SharedPreferences = storage

    val appUniqueId: String
        get() {
            var uniqueId = preferences.getString(KEY_UNIQUE_ID, null)
            if (uniqueId == null || !preferences.contains(KEY_UNIQUE_ID)) {
                uniqueId = UUID.randomUUID().toString()
                // commit = true writes synchronously, so later reads return this same id.
                preferences.edit(commit = true) { putString(KEY_UNIQUE_ID, uniqueId) }
            }
            return uniqueId
        }

    /**
     * Seeded from storage only once, at construction. After that, only setHasSeenSwipe updates
     * this flow.
     */
    private val hasSeenSwipeState = MutableStateFlow(preferences.getBoolean(KEY_HAS_SEEN_FOR_MORE, false))
    val hasSeenSwipe: StateFlow<Boolean> = hasSeenSwipeState.asStateFlow()

    fun setHasSeenSwipe(seen: Boolean) {
        // The flow updates immediately. The preference write after it is asynchronous.
        hasSeenSwipeState.value = seen
        preferences.edit { putBoolean(KEY_HAS_SEEN_FOR_MORE, seen) }
    }
}
