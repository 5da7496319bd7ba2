/*
 * Keeps reported comment ids as strings in one SharedPreferences string set. Each change reads the
 * whole set, edits a copy and writes it back.
 */
package comments

import android.content.SharedPreferences
import androidx.core.content.edit

class TaggedCommentsStore(private val storage: SharedPreferences) {

    fun getTaggedIds(): Set<String> =
        storage.getStringSet("KEY_TAGGED_COMMENTS", emptySet()).orEmpty()

    fun saveTags(ids: Set<String>) =
        storage.edit { putStringSet("KEY_TAGGED_COMMENTS", ids) }

    fun addTaggedComment(commentId: Long) {
        // The set is copied because the one returned by `getStringSet` must not be changed in
        // place; adding the same id twice leaves the set unchanged.
        val ids = getTaggedIds().toMutableSet().apply { add(commentId.toString()) }
        saveTags(ids)
    }

    fun isTagged(commentId: Long?) = getTaggedIds().contains(commentId.toString())

    fun clearTags() = saveTags(emptySet())
}
