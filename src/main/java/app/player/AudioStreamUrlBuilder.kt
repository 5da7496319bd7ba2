/*
 * Contract for turning a stream URL into a playable Uri; implementations may suspend while
 * gathering query data.
 */
package app.player

import android.net.Uri

interface AudioStreamUrlBuilder {
	suspend fun buildUrl(originalUrl: String): Uri
}
