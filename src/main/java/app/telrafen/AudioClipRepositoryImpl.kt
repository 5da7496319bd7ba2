/*
 * Fetches an audio clip from the content API and maps it to a local Clip. Both steps run inside
 * suspendRunCatching, whose receiver is a message that includes the id.
 */
package app.telrafen

import app.extensions.suspendRunCatching
import app.network.ContentApi
import nl.teltetro.data.listen.local.Clip

class AudioClipRepositoryImpl(
    private val qApi: ContentApi
) : AudioClipRepository {

    override suspend fun getAudioClip(id: Int): Result<Clip> =
        "An error occurred while retrieving an audio clip: $id".suspendRunCatching {
            Clip.fromAudioClip(qApi.getAudioClip(id))
        }
}
