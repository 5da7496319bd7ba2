/*
 * Pairs a Media3 AnalyticsListener with start and stop hooks for audio output.
 */
package analytics

import androidx.media3.exoplayer.analytics.AnalyticsListener

interface AudioOutputCallback {
    val state: AnalyticsListener
    fun onStart()
    fun onStop()
}
