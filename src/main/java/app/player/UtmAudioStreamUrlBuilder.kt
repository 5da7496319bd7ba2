/*
 * Appends one fixed utm_source query parameter to the stream URL; okhttp's toHttpUrl throws on
 * input that is not an http or https URL.
 */
package app.player

import android.net.Uri
import okhttp3.HttpUrl.Companion.toHttpUrl

class UtmAudioStreamUrlBuilder
constructor(
) : AudioStreamUrlBuilder {

	override suspend fun buildUrl(originalUrl: String) = Uri.parse(
		originalUrl.toHttpUrl()
			.newBuilder()
			.addQueryParameter("utm_source", "CustomPlayer1")
			.build().toString()
	)
}
