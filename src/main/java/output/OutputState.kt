package output

import androidx.media3.exoplayer.analytics.AnalyticsListener

/** What an output callback follows of the player it is attached to. */
typealias OutputState = AnalyticsListener
