/*
 * Keeps one song id per long-preference key in a DataStore, where the key is an id's decimal
 * string; each read takes a single snapshot through first().
 */
package app.mgp

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class MgpStore(
    private val storage: DataStore<Preferences>,
) {

    suspend fun isStationVoted(stationId: Long): Boolean =
        storage.data.map { preferences ->
            preferences.contains(longPreferencesKey(stationId.toString()))
        }.first()

    /**
     * Returns -1 when the key is absent.
     */
    suspend fun getVotedSongId(stationId: Long): Long =
        storage.data.map { preferences ->
            preferences[longPreferencesKey(stationId.toString())] ?: -1L
        }.first()

    /**
     * Drops every stored entry, not only one key.
     */
    suspend fun clear() {
        storage.edit { it.clear() }
    }
    /**
     * For example, mgpId 42 and songId 7 store 7 under key "42", the same key form the readers
     * build.
     */
    suspend fun setLastVote(mgpId: Long, songId: Long) {
        storage.edit { preferences -> preferences[longPreferencesKey(mgpId.toString())] = songId }
    }
}
