/*
 * Suspending fetch of one audio clip by numeric id, wrapped in a Result.
 */
package app.telrafen

import nl.teltetro.data.listen.local.Clip

interface AudioClipRepository {
    suspend fun getAudioClip(id: Int): Result<Clip>
}
