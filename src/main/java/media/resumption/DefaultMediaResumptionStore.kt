/*
 * Saves and restores one MediaToResume as a JSON string under a single DataStore preferences key.
 * A Moshi adapter handles the dto, and the app.resume mappers convert between the dto and the
 * model. Reading takes only the first snapshot of the store, so each call returns once instead of
 * following later changes. Each call to store overwrites the previous entry.
 */
package media.resumption

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.resume.toMediaToResumeDto
import app.resume.toResumeItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import nl.selsaren.pinchplayer3.model.internal.dto.MediaToResumeDto
import playback.state.MediaToResume

class DefaultMediaResumptionStore(
    moshi: Moshi,
    private val storage: DataStore<Preferences>
) : MediaResumptionStore {

    companion object {
        private const val TAG = "DefaultMediaResumptionStore"
        private val mediaToResumeKey = stringPreferencesKey("MEDIA_TO_RESUME_KEY")
    }

    private val adapter: JsonAdapter<MediaToResumeDto> = moshi.adapter(MediaToResumeDto::class.java)

    override suspend fun getMediaToResume(): MediaToResume {

        return storage.data
            .map {
                val mediaToResume = it[mediaToResumeKey]?.let {
                    // A JSON null literal parses to null and falls back to empty like a missing
                    // key, while malformed JSON makes Moshi throw out of this call.
                    adapter.fromJson(it)?.toResumeItem()
                }

                Log.d(TAG, "Reading mediaToResume: $mediaToResume ")

                mediaToResume ?: MediaToResume.empty
            }.first()
    }

    override suspend fun store(mediaToResume: MediaToResume) {
        Log.d(TAG, "Storing mediaToResume: $mediaToResume ")

        val dto = mediaToResume.toMediaToResumeDto()
        val jsonString = adapter.toJson(dto)
        // DataStore edit is an atomic read-modify-write that returns only after the new value is
        // persisted.
        storage.edit {
            it[mediaToResumeKey] = jsonString
        }
    }
}
