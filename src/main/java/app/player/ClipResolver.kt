/*
 * Suspending lookup of a media selection by string id; the result may be null.
 */
package app.player

import app.media2.MediaSelection

interface ClipResolver {
	suspend fun resolveClip(id: String): MediaSelection?
}
