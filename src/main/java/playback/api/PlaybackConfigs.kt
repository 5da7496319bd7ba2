package playback.api

import androidx.media3.common.util.BitmapLoader
import media.resumption.MediaLibrary

/** The app's media library is the data source the player browses and resolves items from. */
typealias MediaDataSource = MediaLibrary

/** How far the seek-back and seek-forward commands jump. */
interface SeekConfig {
    val seekBackIncrementMs: Long
    val seekForwardIncrementMs: Long
}

/** Makes the loader the media session uses for artwork. */
interface PollConfig {
    fun createBitmapLoader(): BitmapLoader
}

/** How often the playing position is read back from the player. */
interface ResumptionDirConfig {
    val pollIntervalMs: Long
}
