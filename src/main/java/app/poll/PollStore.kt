/*
 * Keys each saved answer by the poll id as a decimal string.
 */
package app.poll

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Stores answers from polls in shared preferences
 */
class PollStore(private val storage: SharedPreferences) {
    fun saveAnswer(pollId: Long, answerId: Long) {
        storage.edit { putLong(pollId.toString(), answerId) }
    }

    fun getSavedAnswer(pollId: Long): Long {
        // -1 means no answer was saved for this poll.
        return storage.getLong(pollId.toString(), -1)
    }
}
